/*
 * Inflates the master-password password layout and binds its included toolbar, password field,
 * password input layout, unlock button and forgot-password button. inflate creates the view and
 * passes it to bind. bind checks for the toolbar before anything else and then builds the instance
 * from the remaining lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.PinToolbarBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the master-password password step (master_password_enter_password), with its
 * included top bar.
 */
public final class MasterPasswordEnterPasswordBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PinToolbarBinding toolbar;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final MaterialButton unlockButton;

  @NonNull
  public final MaterialButton forgotPasswordButton;

  private MasterPasswordEnterPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull PinToolbarBinding toolbar, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordInputLayout, @NonNull MaterialButton unlockButton,
      @NonNull MaterialButton forgotPasswordButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.passwordEditText = passwordEditText;
    this.passwordInputLayout = passwordInputLayout;
    this.unlockButton = unlockButton;
    this.forgotPasswordButton = forgotPasswordButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MasterPasswordEnterPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params.
    // addView then attaches it only when attachToParent is set.
    View root = inflater.inflate(R.layout.master_password_enter_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MasterPasswordEnterPasswordBinding bind(@NonNull View rootView) {
    // Only the toolbar lookup is tested for null, because its view is handed to
    // PinToolbarBinding.bind. The other four lookups are passed to the constructor as returned.
    View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(R.id.toolbar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Arguments are evaluated left to right, so the cast of the root to LinearLayout comes first;
    // it throws ClassCastException for any other root type before the four child lookups run.
    return new MasterPasswordEnterPasswordBinding((LinearLayout) rootView,
        PinToolbarBinding.bind(toolbar),
        ViewBindings.findChildViewById(rootView, R.id.password_edit_text),
        ViewBindings.findChildViewById(rootView, R.id.password_input_layout),
        ViewBindings.findChildViewById(rootView, R.id.unlock_button),
        ViewBindings.findChildViewById(rootView, R.id.forgot_password_button));
  }
}
