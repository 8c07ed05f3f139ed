/*
 * Inflates the new-crypto forgot-password layout, which scrolls as a whole, and binds its views
 * into final fields. These are the back and continue buttons, the verification code and new
 * password fields with their input layouts, a migration progress section, the sending-code
 * progress bar and text, a body text, and the included password strength panel. inflate creates
 * the view and passes it to bind, which checks eleven lookups in a fixed order. bind either builds
 * the instance or throws, naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.PasswordStrengthBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the new-crypto forgot-password step (new_crypto_forgot_password); the
 * included password strength panel is bound as passwordStrengthSection. All view fields are
 * non-null once bind returns.
 */
public final class NewCryptoForgotPasswordBinding {
  /**
   * The root is a ScrollView, unlike the LinearLayout roots of the other bindings here, so getRoot
   * returns that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final TextInputEditText enterNewPasswordField;

  @NonNull
  public final TextInputLayout enterNewPasswordLayout;

  @NonNull
  public final TextInputEditText enterVerificationCodeField;

  @NonNull
  public final TextInputLayout enterVerificationCodeLayout;

  @NonNull
  public final LinearLayout newCryptoMigrationProgressLayout;

  /**
   * This field holds a binding for the included panel, not a view, so callers reach the panel's
   * own views through it.
   */
  @NonNull
  public final PasswordStrengthBinding passwordStrengthSection;

  @NonNull
  public final ProgressBar sendingCodeProgress;

  @NonNull
  public final TextView sendingCodeProgressText;

  @NonNull
  public final TextView tvBodyThree;

  private NewCryptoForgotPasswordBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnContinue,
      @NonNull TextInputEditText enterNewPasswordField,
      @NonNull TextInputLayout enterNewPasswordLayout,
      @NonNull TextInputEditText enterVerificationCodeField,
      @NonNull TextInputLayout enterVerificationCodeLayout,
      @NonNull LinearLayout newCryptoMigrationProgressLayout,
      @NonNull PasswordStrengthBinding passwordStrengthSection,
      @NonNull ProgressBar sendingCodeProgress,
      @NonNull TextView sendingCodeProgressText,
      @NonNull TextView tvBodyThree) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnContinue = btnContinue;
    this.enterNewPasswordField = enterNewPasswordField;
    this.enterNewPasswordLayout = enterNewPasswordLayout;
    this.enterVerificationCodeField = enterVerificationCodeField;
    this.enterVerificationCodeLayout = enterVerificationCodeLayout;
    this.newCryptoMigrationProgressLayout = newCryptoMigrationProgressLayout;
    this.passwordStrengthSection = passwordStrengthSection;
    this.sendingCodeProgress = sendingCodeProgress;
    this.sendingCodeProgressText = sendingCodeProgressText;
    this.tvBodyThree = tvBodyThree;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NewCryptoForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params to the root during inflation. The root joins parent only
    // through the addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.new_crypto_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewCryptoForgotPasswordBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    // The labeled block is left by break at the first failed lookup, with id holding that view's
    // id. For example, if the verification code field exists but enter_verification_code_layout
    // does not, the five views after it are never searched.
    missingId: {
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.enter_new_password_field;
      TextInputEditText enterNewPasswordField = ViewBindings.findChildViewById(rootView, id);
      if (enterNewPasswordField == null) {
        break missingId;
      }

      id = R.id.enter_new_password_layout;
      TextInputLayout enterNewPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (enterNewPasswordLayout == null) {
        break missingId;
      }

      id = R.id.enter_verification_code_field;
      TextInputEditText enterVerificationCodeField = ViewBindings.findChildViewById(rootView, id);
      if (enterVerificationCodeField == null) {
        break missingId;
      }

      id = R.id.enter_verification_code_layout;
      TextInputLayout enterVerificationCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (enterVerificationCodeLayout == null) {
        break missingId;
      }

      id = R.id.new_crypto_migration_progress_layout;
      LinearLayout newCryptoMigrationProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (newCryptoMigrationProgressLayout == null) {
        break missingId;
      }

      id = R.id.password_strength_section;
      // The included panel is first found as a plain view, so its absence is caught here before
      // PasswordStrengthBinding.bind receives it.
      View passwordStrengthSectionView = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthSectionView == null) {
        break missingId;
      }
      // The panel's binding is created before the remaining lookups. It is built even if a later
      // view turns out to be missing and the whole bind throws.
      PasswordStrengthBinding passwordStrengthSection = PasswordStrengthBinding.bind(passwordStrengthSectionView);

      id = R.id.sending_code_progress;
      ProgressBar sendingCodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendingCodeProgress == null) {
        break missingId;
      }

      id = R.id.sending_code_progress_text;
      TextView sendingCodeProgressText = ViewBindings.findChildViewById(rootView, id);
      if (sendingCodeProgressText == null) {
        break missingId;
      }

      id = R.id.tv_body_three;
      TextView tvBodyThree = ViewBindings.findChildViewById(rootView, id);
      if (tvBodyThree == null) {
        break missingId;
      }

      // The cast to ScrollView throws ClassCastException for a layout with any other root type,
      // and it happens only after all eleven lookups succeeded.
      return new NewCryptoForgotPasswordBinding((ScrollView) rootView, btnBack, btnContinue, enterNewPasswordField, enterNewPasswordLayout, enterVerificationCodeField, enterVerificationCodeLayout, newCryptoMigrationProgressLayout, passwordStrengthSection, sendingCodeProgress, sendingCodeProgressText, tvBodyThree);
    }
    // getResourceName gives the package-qualified name, such as package:id/tv_body_three, so the
    // message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
