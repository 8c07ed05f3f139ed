/*
 * Inflates the password step layout and looks up its message text, its password field with the
 * input layout, and two buttons. The lookups run once, in the constructor, through findViewById on
 * the root. inflate is the only entry point, and getRoot returns the inflated view.
 */
package databinding;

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

/** Holds the views of the password step (layout password_step). */
public final class PasswordStepBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText passwordInputField;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton saveAndContinueButton;

  /**
   * findViewById searches the root and its descendants and returns the first match. Each id
   * therefore has to be unique within this layout for the intended view to be found.
   */
  private PasswordStepBinding(@NonNull View rootView) {
    this.rootView = rootView;
    messageText = rootView.findViewById(R.id.message_text);
    inputLayout = rootView.findViewById(R.id.input_layout);
    passwordInputField = rootView.findViewById(R.id.password_input_field);
    firstButton = rootView.findViewById(R.id.first_button);
    saveAndContinueButton = rootView.findViewById(R.id.save_and_continue_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent gives the root its layout params during inflation. addView attaches the root only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.password_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PasswordStepBinding(root);
  }
}
