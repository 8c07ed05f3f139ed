/*
 * Inflates the onboarding layout and binds its toolbar, a container for feature items, a buttons
 * container, and the create-account and upgrade sections, each with its button. inflate takes no
 * parent and feeds the new view to bind. bind looks up all seven children by id and passes them
 * straight to the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the feature promo (layout onboarding).
 */
public final class OnboardingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout featureItemContainer;

  @NonNull
  public final FrameLayout buttonsContainer;

  @NonNull
  public final LinearLayout createAccountSectionLayout;

  @NonNull
  public final MaterialButton createAccountButton;

  @NonNull
  public final LinearLayout upgradeSectionLayout;

  @NonNull
  public final MaterialButton upgradeButton;

  private OnboardingBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull FrameLayout featureItemContainer, @NonNull FrameLayout buttonsContainer,
      @NonNull LinearLayout createAccountSectionLayout, @NonNull MaterialButton createAccountButton,
      @NonNull LinearLayout upgradeSectionLayout, @NonNull MaterialButton upgradeButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.featureItemContainer = featureItemContainer;
    this.buttonsContainer = buttonsContainer;
    this.createAccountSectionLayout = createAccountSectionLayout;
    this.createAccountButton = createAccountButton;
    this.upgradeSectionLayout = upgradeSectionLayout;
    this.upgradeButton = upgradeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // With null as parent, the root is inflated without layout params from any container, and it
    // is not attached. Adding getRoot to a parent is left to the caller.
    return bind(inflater.inflate(R.layout.onboarding, null, false));
  }

  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right, so the root is cast to LinearLayout first. A root of
    // any other type throws ClassCastException before any child is looked up.
    return new OnboardingBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.feature_item_container),
        ViewBindings.findChildViewById(rootView, R.id.buttons_container),
        ViewBindings.findChildViewById(rootView, R.id.create_account_section_layout),
        ViewBindings.findChildViewById(rootView, R.id.create_account_button),
        ViewBindings.findChildViewById(rootView, R.id.upgrade_section_layout),
        ViewBindings.findChildViewById(rootView, R.id.upgrade_button));
  }
}
