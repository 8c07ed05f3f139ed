/*
 * Binds the views of the password strength panel: the strength bar and its label, two suggestion
 * lines, a warning, and the breach-check controls with their progress row. Only bind is offered,
 * with no inflate or getRoot, so the caller supplies a view tree it has already built. bind makes
 * twelve child lookups in order and returns a binding only when all of them succeed. The root
 * serves as both the private rootView and the public container field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.PasswordStrengthBar;

public final class PasswordStrengthBinding {
  /**
   * Private, and with no getRoot it is reachable only through container, which holds the same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView checkPasswordBreach;

  @NonNull
  public final AppCompatTextView firstSuggestion;

  @NonNull
  public final AppCompatTextView passwordBreachFaq;

  @NonNull
  public final ProgressBar passwordBreachProgressBar;

  @NonNull
  public final AppCompatTextView passwordBreachProgressLabel;

  @NonNull
  public final LinearLayout passwordBreachProgressLayout;

  @NonNull
  public final PasswordStrengthBar passwordStrengthBar;

  @NonNull
  public final LinearLayoutCompat passwordStrengthBarsLayout;

  /**
   * A ConstraintLayout helper view that arranges other views; bind requires it like any other
   * child.
   */
  @NonNull
  public final Flow passwordStrengthFlow;

  /**
   * Same object as rootView. This public field is the way to reach the root, since the class has
   * no getRoot.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView secondSuggestion;

  @NonNull
  public final AppCompatTextView strengthBarLabel;

  @NonNull
  public final AppCompatTextView warning;

  /**
   * Does no lookups or checks; bind passes in only views it has already found.
   */
  private PasswordStrengthBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView checkPasswordBreach, @NonNull AppCompatTextView firstSuggestion,
      @NonNull AppCompatTextView passwordBreachFaq,
      @NonNull ProgressBar passwordBreachProgressBar,
      @NonNull AppCompatTextView passwordBreachProgressLabel,
      @NonNull LinearLayout passwordBreachProgressLayout,
      @NonNull PasswordStrengthBar passwordStrengthBar,
      @NonNull LinearLayoutCompat passwordStrengthBarsLayout, @NonNull Flow passwordStrengthFlow,
      @NonNull ConstraintLayout container, @NonNull AppCompatTextView secondSuggestion,
      @NonNull AppCompatTextView strengthBarLabel, @NonNull AppCompatTextView warning) {
    this.rootView = rootView;
    this.checkPasswordBreach = checkPasswordBreach;
    this.firstSuggestion = firstSuggestion;
    this.passwordBreachFaq = passwordBreachFaq;
    this.passwordBreachProgressBar = passwordBreachProgressBar;
    this.passwordBreachProgressLabel = passwordBreachProgressLabel;
    this.passwordBreachProgressLayout = passwordBreachProgressLayout;
    this.passwordStrengthBar = passwordStrengthBar;
    this.passwordStrengthBarsLayout = passwordStrengthBarsLayout;
    this.passwordStrengthFlow = passwordStrengthFlow;
    this.container = container;
    this.secondSuggestion = secondSuggestion;
    this.strengthBarLabel = strengthBarLabel;
    this.warning = warning;
  }

  @NonNull
  public static PasswordStrengthBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out with id naming that view. Reaching the return at the end means
    // all twelve lookups succeeded.
    missingId: {
      id = R.id.check_password_breach;
      // findChildViewById searches below rootView, not rootView itself, and returns null when no
      // view carries the id.
      AppCompatTextView checkPasswordBreach = ViewBindings.findChildViewById(rootView, id);
      if (checkPasswordBreach == null) {
        break missingId;
      }

      id = R.id.first_suggestion;
      AppCompatTextView firstSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (firstSuggestion == null) {
        break missingId;
      }

      id = R.id.password_breach_faq;
      AppCompatTextView passwordBreachFaq = ViewBindings.findChildViewById(rootView, id);
      if (passwordBreachFaq == null) {
        break missingId;
      }

      id = R.id.password_breach_progress_bar;
      ProgressBar passwordBreachProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (passwordBreachProgressBar == null) {
        break missingId;
      }

      id = R.id.password_breach_progress_label;
      AppCompatTextView passwordBreachProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordBreachProgressLabel == null) {
        break missingId;
      }

      id = R.id.password_breach_progress_layout;
      LinearLayout passwordBreachProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordBreachProgressLayout == null) {
        break missingId;
      }

      id = R.id.password_strength_bar;
      PasswordStrengthBar passwordStrengthBar = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthBar == null) {
        break missingId;
      }

      id = R.id.password_strength_bars_layout;
      LinearLayoutCompat passwordStrengthBarsLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthBarsLayout == null) {
        break missingId;
      }

      id = R.id.password_strength_flow;
      Flow passwordStrengthFlow = ViewBindings.findChildViewById(rootView, id);
      if (passwordStrengthFlow == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, because findChildViewById searches only below
      // the root. The cast comes after nine checks, so a tree missing one of those views reports
      // the missing id before any ClassCastException can arise.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.second_suggestion;
      AppCompatTextView secondSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (secondSuggestion == null) {
        break missingId;
      }

      id = R.id.strength_bar_label;
      AppCompatTextView strengthBarLabel = ViewBindings.findChildViewById(rootView, id);
      if (strengthBarLabel == null) {
        break missingId;
      }

      id = R.id.warning;
      AppCompatTextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      // container fills both the root parameter and the container parameter, so rootView and
      // container refer to one view.
      return new PasswordStrengthBinding(container, checkPasswordBreach,
          firstSuggestion, passwordBreachFaq, passwordBreachProgressBar,
          passwordBreachProgressLabel, passwordBreachProgressLayout, passwordStrengthBar,
          passwordStrengthBarsLayout, passwordStrengthFlow, container, secondSuggestion,
          strengthBarLabel, warning);
    }
    // Converts the failing numeric id into its resource name for the message, for example the name
    // ending in id/warning when only the warning view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
