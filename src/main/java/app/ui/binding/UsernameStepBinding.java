/*
 * Inflates the username step and resolves, in the constructor, its title, the text input layout
 * with its edit field, and three buttons: continue, save and continue, and a secondary one.
 * inflate is the only entry point, and it leaves the root detached unless attachToParent is set,
 * in which case parent must be non-null. The binding holds references only; which buttons show and
 * what they do is up to the caller.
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

/** Holds the views of the username step (layout username_step). */
public final class UsernameStepBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputLayout usernameInputLayout;

  @NonNull
  public final TextInputEditText usernameInputField;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final MaterialButton saveAndContinueButton;

  @NonNull
  public final MaterialButton secondaryButton;

  private UsernameStepBinding(@NonNull View rootView) {
    this.rootView = rootView;
    title = rootView.findViewById(R.id.title);
    usernameInputLayout = rootView.findViewById(R.id.username_input_layout);
    // The field and its wrapping layout are separate references: text lives in the
    // TextInputEditText, while the TextInputLayout carries the hint and error display around it.
    usernameInputField = rootView.findViewById(R.id.username_input_field);
    continueButton = rootView.findViewById(R.id.continue_button);
    saveAndContinueButton = rootView.findViewById(R.id.save_and_continue_button);
    secondaryButton = rootView.findViewById(R.id.secondary_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UsernameStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes the root's layout params. Adding the root to the parent happens
    // below, so a null parent works only with attachToParent false.
    View root = inflater.inflate(R.layout.username_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new UsernameStepBinding(root);
  }
}
