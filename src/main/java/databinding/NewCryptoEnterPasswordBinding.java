/*
 * Inflates the new-crypto password layout and binds eight views: back, next and forgot-password
 * buttons, the password field and its input layout, an error text, and a progress bar with its
 * status text. inflate creates the view and hands it to bind, which searches for each id in a
 * fixed order. bind either builds the instance or throws, naming the first missing id, so no
 * instance exists unless every lookup succeeded.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the new-crypto password step (new_crypto_enter_password). All view fields
 * are non-null once bind returns.
 */
public final class NewCryptoEnterPasswordBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton back;

  @NonNull
  public final TextInputEditText enterPasswordField;

  @NonNull
  public final TextView error;

  @NonNull
  public final MaterialButton forgotPassword;

  @NonNull
  public final MaterialButton next;

  @NonNull
  public final TextInputLayout passwordInput;

  @NonNull
  public final TextView progressStatus;

  @NonNull
  public final ProgressBar progressView;

  private NewCryptoEnterPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton back, @NonNull TextInputEditText enterPasswordField,
      @NonNull TextView error, @NonNull MaterialButton forgotPassword,
      @NonNull MaterialButton next, @NonNull TextInputLayout passwordInput,
      @NonNull TextView progressStatus, @NonNull ProgressBar progressView) {
    this.rootView = rootView;
    this.back = back;
    this.enterPasswordField = enterPasswordField;
    this.error = error;
    this.forgotPassword = forgotPassword;
    this.next = next;
    this.passwordInput = passwordInput;
    this.progressStatus = progressStatus;
    this.progressView = progressView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCryptoEnterPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachment off lets the root take layout params from it. The
    // addView below attaches the root only on request.
    View root = inflater.inflate(R.layout.new_crypto_enter_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewCryptoEnterPasswordBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    // Each step sets id before searching, so a failed search jumps out of the block with id naming
    // that view. If error and next were both missing, only error is reported, because the search
    // stops at the first miss.
    missingId: {
      id = R.id.back;
      MaterialButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.enter_password_field;
      TextInputEditText enterPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (enterPasswordField == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      MaterialButton forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.next;
      MaterialButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputLayout passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.progress_status;
      TextView progressStatus = ViewBindings.findChildViewById(rootView, id);
      if (progressStatus == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is any other view type fails here
      // with ClassCastException, after all eight views were found.
      return new NewCryptoEnterPasswordBinding((LinearLayout) rootView, back, enterPasswordField,
          error, forgotPassword, next, passwordInput, progressStatus, progressView);
    }
    // getResourceName renders the id as a qualified name for the message, such as
    // package:id/progress_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
