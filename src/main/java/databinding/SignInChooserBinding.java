/*
 * Binds the sign-in chooser: a PIN toolbar and five buttons for Google, Apple, email, enterprise
 * sign-in and sign-up. Both inflate overloads end in bind. bind resolves the children in a fixed
 * order and either returns a binding with all six parts or throws a NullPointerException naming
 * the first missing id. Callers hook listeners to the buttons and show the LinearLayout root.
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
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the sign-in chooser (sign_in_chooser). All view fields are non-null once bind returns.
 */
public final class SignInChooserBinding {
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
  public final MaterialButton continueWithEnterpriseButton;

  @NonNull
  public final MaterialButton signUpButton;

  private SignInChooserBinding(@NonNull LinearLayout rootView, @NonNull PinToolbarBinding toolbarLayout, @NonNull MaterialButton continueWithGoogleButton, @NonNull MaterialButton continueWithAppleButton, @NonNull MaterialButton continueWithEmailButton, @NonNull MaterialButton continueWithEnterpriseButton, @NonNull MaterialButton signUpButton) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.continueWithGoogleButton = continueWithGoogleButton;
    this.continueWithAppleButton = continueWithAppleButton;
    this.continueWithEmailButton = continueWithEmailButton;
    this.continueWithEnterpriseButton = continueWithEnterpriseButton;
    this.signUpButton = signUpButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attaching, so the layout params of the
    // layout's root element are not applied until it is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false returns the chooser's own root. It is added to parent by
    // hand only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.sign_in_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInChooserBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      // Unlike the buttons, the toolbar's nested binding is built as soon as its root is found.
      // Its own binding work therefore happens before any button is looked up.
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

      id = R.id.continue_with_enterprise_button;
      MaterialButton continueWithEnterpriseButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithEnterpriseButton == null) {
        break missingId;
      }

      id = R.id.sign_up_button;
      MaterialButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      // Reached only when none of the six lookups broke out. The cast requires the inflated root
      // to be a LinearLayout, or a ClassCastException follows.
      return new SignInChooserBinding((LinearLayout) rootView, toolbarLayout, continueWithGoogleButton, continueWithAppleButton, continueWithEmailButton, continueWithEnterpriseButton, signUpButton);
    }
    // id still holds the lookup that failed. With no Apple button, for instance, the message
    // carries continue_with_apple_button's resource name and the later buttons were never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
