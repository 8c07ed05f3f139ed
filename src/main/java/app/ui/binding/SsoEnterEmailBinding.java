/*
 * Binds the views of the single sign-on email entry screen: a toolbar, an image, a title, an email
 * field inside its input layout, a continue button and layout guidelines. bind finds the toolbar's
 * root view and wraps it in its own ToolbarBinding, so actionBar exposes that nested binding
 * rather than a raw view. Every other reference comes from a direct child lookup, and
 * contentContainer alone may be null. inflate builds the layout and routes it through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SsoEnterEmailBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built from the view with id action_bar, not the view itself.
   */
  @NonNull
  public final ToolbarBinding actionBar;

  @NonNull
  public final Guideline bottomGuide;

  /**
   * Nullable because bind does not require this id; callers must check it before use.
   */
  @Nullable
  public final ConstraintLayout contentContainer;

  @NonNull
  public final Guideline contentGuide;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final TextView title;

  private SsoEnterEmailBinding(@NonNull ConstraintLayout rootView, @NonNull ToolbarBinding actionBar,
      @NonNull Guideline bottomGuide, @Nullable ConstraintLayout contentContainer,
      @NonNull Guideline contentGuide, @NonNull MaterialButton continueButton,
      @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout emailInputLayout,
      @NonNull Guideline endGuide, @NonNull AppCompatImageView image, @NonNull Guideline startGuide,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomGuide = bottomGuide;
    this.contentContainer = contentContainer;
    this.contentGuide = contentGuide;
    this.continueButton = continueButton;
    this.emailEditText = emailEditText;
    this.emailInputLayout = emailInputLayout;
    this.endGuide = endGuide;
    this.image = image;
    this.startGuide = startGuide;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsoEnterEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The fully qualified R here is the same class as the imported R. parent only supplies layout
    // parameters; attaching is done below and then needs a non-null parent.
    View root = inflater.inflate(
        com.server.auditor.ssh.client.R.layout.enterprise_single_sign_on_enter_email_screen, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoEnterEmailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      // Typed as a plain View because it is only handed to ToolbarBinding.bind. The null check
      // runs first, so that call never receives null.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // Built as soon as the toolbar view is found, so anything it raises comes before the checks
      // for the views below.
      ToolbarBinding binding_actionBar = ToolbarBinding.bind(actionBar);

      // Qualified and imported R name one class, so mixing them across these lookups selects the
      // same ids.
      id = com.server.auditor.ssh.client.R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      // Optional view: may be absent, so it is not checked.
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView,
          com.server.auditor.ssh.client.R.id.content_container);

      id = com.server.auditor.ssh.client.R.id.content_guide;
      Guideline contentGuide = ViewBindings.findChildViewById(rootView, id);
      if (contentGuide == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.email_input_layout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.server.auditor.ssh.client.R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
      // after every required view was found.
      return new SsoEnterEmailBinding((ConstraintLayout) rootView, binding_actionBar, bottomGuide,
          contentContainer, contentGuide, continueButton, emailEditText, emailInputLayout,
          endGuide, image, startGuide, title);
    }
    // id still holds the lookup that failed, so the message names that view; a missing action_bar
    // is reported before any other view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
