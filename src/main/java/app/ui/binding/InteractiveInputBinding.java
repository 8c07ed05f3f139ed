/*
 * Exposes the keyboard-interactive step's prompt, input layout, input field and its send and
 * continue buttons. inflate creates the tree and adds it to the parent only when attachToParent is
 * true. The constructor then reads every field once from that tree, so the fields keep pointing at
 * these views for the binding's life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/** Holds the views of the keyboard-interactive step (layout interactive_input). */
public final class InteractiveInputBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView promptView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText interactiveInputField;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final MaterialButton continueButton;

  /**
   * The lookups run in field order, each by one findViewById against the whole tree, root
   * included.
   */
  private InteractiveInputBinding(@NonNull View rootView) {
    this.rootView = rootView;
    promptView = rootView.findViewById(R.id.prompt_view);
    inputLayout = rootView.findViewById(R.id.input_layout);
    interactiveInputField = rootView.findViewById(R.id.interactive_input_field);
    sendButton = rootView.findViewById(R.id.send_button);
    continueButton = rootView.findViewById(R.id.continue_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InteractiveInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout parameters that fit
    // that parent before addView places it.
    View root = inflater.inflate(R.layout.interactive_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new InteractiveInputBinding(root);
  }
}
