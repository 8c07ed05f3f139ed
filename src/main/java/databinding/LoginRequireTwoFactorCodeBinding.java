/*
 * Inflates the two-factor code layout and binds its included toolbar, code input layout, code
 * field and continue button into final fields. The one-argument inflate forwards to the
 * three-argument form with no parent, which inflates and then calls bind. bind looks up each view
 * in turn and either builds the instance or throws, naming the first id it could not find.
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
 * Holds the views of the sign-in's two-factor code step (login_require_two_factor_code). All view fields are non-null once bind returns.
 */
public final class LoginRequireTwoFactorCodeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PinToolbarBinding toolbarLayout;

  @NonNull
  public final TextInputLayout codeInputLayout;

  @NonNull
  public final TextInputEditText codeEditText;

  @NonNull
  public final MaterialButton continueButton;

  private LoginRequireTwoFactorCodeBinding(@NonNull LinearLayout rootView, @NonNull PinToolbarBinding toolbarLayout, @NonNull TextInputLayout codeInputLayout, @NonNull TextInputEditText codeEditText, @NonNull MaterialButton continueButton) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.codeInputLayout = codeInputLayout;
    this.codeEditText = codeEditText;
    this.continueButton = continueButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRequireTwoFactorCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params are made for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginRequireTwoFactorCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_require_two_factor_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, toolbar first, and id is updated before each one. If
   * code_edit_text is missing while the toolbar and input layout exist, the exception names
   * code_edit_text and continue_button is never searched.
   */
  @NonNull
  public static LoginRequireTwoFactorCodeBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      // The toolbar is an included layout, so its root view is wrapped in its own
      // PinToolbarBinding instead of being stored as a plain view.
      PinToolbarBinding toolbarLayout = PinToolbarBinding.bind(toolbarLayoutView);

      id = R.id.code_input_layout;
      TextInputLayout codeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeInputLayout == null) {
        break missingId;
      }

      id = R.id.code_edit_text;
      TextInputEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type makes it throw
      // ClassCastException.
      return new LoginRequireTwoFactorCodeBinding((LinearLayout) rootView, toolbarLayout, codeInputLayout, codeEditText, continueButton);
    }
    // This line is reached only through a break. getResourceName gives the full name for the
    // message, such as package:id/continue_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
