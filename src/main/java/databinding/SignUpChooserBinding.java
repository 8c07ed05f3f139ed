/*
 * Binds the sign-up chooser: a PIN toolbar; buttons for Google, Apple and email sign-up, sign-in
 * and skipping onboarding; and the terms text. The no-parent inflate delegates to the
 * three-argument one, which inflates the layout and hands the root to bind. bind checks seven
 * children in a fixed order and throws at the first missing one, so a returned binding always
 * carries all seven. Callers wire the buttons and show the LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.PinToolbarBinding;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the sign-up chooser (sign_up_chooser). All view fields are non-null once bind returns.
 */
public final class SignUpChooserBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PinToolbarBinding toolbarLayout;

  @NonNull
  public final MaterialButton continueWithGoogleButton;

  @NonNull
  public final MaterialButton continueWithAppleButton;

  @NonNull
  public final MaterialButton continueWithEmailButton;

  @NonNull
  public final MaterialButton signInButton;

  @NonNull
  public final MaterialButton skipOnboardingButton;

  @NonNull
  public final TextView termsAndPolicy;

  private SignUpChooserBinding(@NonNull LinearLayout rootView, @NonNull PinToolbarBinding toolbarLayout, @NonNull MaterialButton continueWithGoogleButton, @NonNull MaterialButton continueWithAppleButton, @NonNull MaterialButton continueWithEmailButton, @NonNull MaterialButton signInButton, @NonNull MaterialButton skipOnboardingButton, @NonNull TextView termsAndPolicy) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.continueWithGoogleButton = continueWithGoogleButton;
    this.continueWithAppleButton = continueWithAppleButton;
    this.continueWithEmailButton = continueWithEmailButton;
    this.signInButton = signInButton;
    this.skipOnboardingButton = skipOnboardingButton;
    this.termsAndPolicy = termsAndPolicy;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegating with a null parent means no layout params are generated for the root and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is a separate addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sign_up_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpChooserBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      // The toolbar's nested binding is created right after its root is found, before the six
      // later lookups. So it is built even when one of those later fails.
      PinToolbarBinding toolbarLayout = PinToolbarBinding.bind(toolbarLayoutView);

      id = R.id.continue_with_google_button;
      MaterialButton continueWithGoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleButton == null) {
        break missingId;
      }

      id = R.id.continue_with_apple_button;
      MaterialButton continueWithAppleButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithAppleButton == null) {
        break missingId;
      }

      id = R.id.continue_with_email_button;
      MaterialButton continueWithEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithEmailButton == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      // skip_onboarding_button sits between the sign-in button and the terms text in the lookup
      // order. If it is absent, the terms text is never searched.
      id = R.id.skip_onboarding_button;
      MaterialButton skipOnboardingButton = ViewBindings.findChildViewById(rootView, id);
      if (skipOnboardingButton == null) {
        break missingId;
      }

      id = R.id.terms_and_policy;
      TextView termsAndPolicy = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPolicy == null) {
        break missingId;
      }

      // Only reached with all seven views in hand. The root must be a LinearLayout for the cast to
      // succeed.
      return new SignUpChooserBinding((LinearLayout) rootView, toolbarLayout, continueWithGoogleButton, continueWithAppleButton, continueWithEmailButton, signInButton, skipOnboardingButton, termsAndPolicy);
    }
    // The id left by the break names the missing view, and its resource name becomes the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
