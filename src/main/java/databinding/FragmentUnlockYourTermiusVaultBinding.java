/*
 * Inflates the sign-in's unlock-vault step and binds its password field and three buttons. Both
 * inflate overloads end in bind, which searches for each view in a fixed order and throws
 * NullPointerException naming the first one it cannot find. The binding is built only after all
 * five are found, and callers then use getRoot to show the screen.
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
 * Holds the views of the unlock-vault step of the sign-in (fragment_unlock_your_termius_vault). All view fields are non-null once bind returns.
 */
public final class FragmentUnlockYourTermiusVaultBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final MaterialButton tertiaryButton;

  private FragmentUnlockYourTermiusVaultBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout passwordInputLayout, @NonNull TextInputEditText passwordEditText, @NonNull MaterialButton loginButton, @NonNull MaterialButton secondaryButton, @NonNull MaterialButton tertiaryButton) {
    this.rootView = rootView;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordEditText = passwordEditText;
    this.loginButton = loginButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnlockYourTermiusVaultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnlockYourTermiusVaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching hands bind the layout's own root rather than
    // parent, and the root is added afterwards only when asked; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_unlock_your_termius_vault, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnlockYourTermiusVaultBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    missingId: {
      // The order of lookups decides which view is reported: if login_button and tertiary_button
      // are both missing, the break leaves id as R.id.login_button, and secondary_button and
      // tertiary_button are never searched.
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

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // The secondary and tertiary buttons are required like the rest; if one is missing, bind
      // stops with that button's own id.
      id = R.id.secondary_button;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.tertiary_button;
      MaterialButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout, or it throws ClassCastException.
      return new FragmentUnlockYourTermiusVaultBinding((LinearLayout) rootView, passwordInputLayout, passwordEditText, loginButton, secondaryButton, tertiaryButton);
    }
    // getResourceName turns the id left by the break into a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
