/*
 * Inflates the master-password email layout and binds its email field, its input layout and two
 * buttons into final fields. inflate creates the view and hands it to bind, which finds each child
 * by id in a fixed order. bind either builds the instance or throws, naming the first id that was
 * missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the master-password email step (master_password_enter_email). All view
 * fields are non-null once bind returns.
 */
public final class MasterPasswordEnterEmailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final MaterialButton submitButton;

  private MasterPasswordEnterEmailBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout emailInputLayout,
      @NonNull MaterialButton secondaryButton, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.emailInputLayout = emailInputLayout;
    this.secondaryButton = secondaryButton;
    this.submitButton = submitButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MasterPasswordEnterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root gets layout params from it. Attaching is left to the
    // addView below, which runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.master_password_enter_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MasterPasswordEnterEmailBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    // The labeled block lets each failed lookup jump straight past the constructor call to the
    // error path, with id still holding the id that failed. For example, a missing
    // secondary_button stops the search before submit_button is looked up.
    missingId: {
      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new MasterPasswordEnterEmailBinding((LinearLayout) rootView, emailEditText,
          emailInputLayout, secondaryButton, submitButton);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the message reads
    // like: Missing required view with ID: package:id/submit_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
