/*
 * Inflates the sign-in's and sign-up's email step and binds its toolbar, title, email field and
 * continue button. Both inflate overloads lead into bind, which checks the five views in a fixed
 * order and throws NullPointerException naming the first missing one. Only when all five are
 * present does it build the binding.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the sign-in's and sign-up's email steps (enter_email). All view fields are non-null once bind returns.
 */
public final class EnterEmailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PinToolbarBinding toolbarLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final MaterialButton continueButton;

  private EnterEmailBinding(@NonNull LinearLayout rootView, @NonNull PinToolbarBinding toolbarLayout, @NonNull TextView title, @NonNull TextInputLayout emailInputLayout, @NonNull TextInputEditText emailEditText, @NonNull MaterialButton continueButton) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.title = title;
    this.emailInputLayout = emailInputLayout;
    this.emailEditText = emailEditText;
    this.continueButton = continueButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout's own root for bind, and the
    // root is added afterwards only when asked; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.enter_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterEmailBinding bind(@NonNull View rootView) {
    // After a break, id names the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      // The toolbar view is checked for null before PinToolbarBinding.bind is called on it, so a
      // missing toolbar is reported under its own id.
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      PinToolbarBinding toolbarLayout = PinToolbarBinding.bind(toolbarLayoutView);

      // The order of lookups decides which id is reported: if title and continue_button are both
      // missing, the break at title leaves id as R.id.title, and continue_button is never
      // searched.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout.
      return new EnterEmailBinding((LinearLayout) rootView, toolbarLayout, title, emailInputLayout, emailEditText, continueButton);
    }
    // The resource name of the id left by the break becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
