/*
 * Binds the sign-up password step: the toolbar, the password input layout and field, the
 * password-strength section and the continue button. bind finds the five children by id in order
 * and stops at the first missing one with a NullPointerException naming it. The toolbar and
 * strength section are found as plain views and wrapped in their own bindings only once all five
 * are present. inflate is the usual entry, and it defers every lookup to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.PasswordStrengthBinding;
import app.ui.binding.ToolbarBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the password step of the sign-up (setup_password_to_sign_up). All view fields are non-null once bind returns.
 */
public final class SetupPasswordToSignUpBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final PasswordStrengthBinding passwordStrengthSection;

  @NonNull
  public final MaterialButton continueButton;

  private SetupPasswordToSignUpBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding toolbar, @NonNull TextInputLayout passwordInputLayout, @NonNull TextInputEditText passwordEditText, @NonNull PasswordStrengthBinding passwordStrengthSection, @NonNull MaterialButton continueButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordEditText = passwordEditText;
    this.passwordStrengthSection = passwordStrengthSection;
    this.continueButton = continueButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupPasswordToSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It is added to only when attachToParent is
    // true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.setup_password_to_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupPasswordToSignUpBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar;
      // The toolbar is kept as a plain View at this point. It is turned into a ToolbarBinding only
      // in the final constructor call.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      // Like the toolbar, the strength section is an included layout. Here only its root is
      // checked for presence.
      id = R.id.password_strength_section;
      View passwordStrengthSection = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthSection == null) {
        break missingId;
      }

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The nested ToolbarBinding.bind and PasswordStrengthBinding.bind run only after all five
      // top-level views were found. The cast requires the root to be a LinearLayout.
      return new SetupPasswordToSignUpBinding((LinearLayout) rootView, ToolbarBinding.bind(toolbar), passwordInputLayout, passwordEditText, PasswordStrengthBinding.bind(passwordStrengthSection), continueButton);
    }
    // The resource name of the id left by the break becomes the exception message, for example the
    // name of password_edit_text if that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
