/*
 * Gives typed access to the pattern lock screen. inflate builds the tree and calls bind, which
 * casts the root to ConstraintLayout. The constructor finds the title, description, pattern view,
 * error text, animation and both buttons, and wraps the included top bar in a PinToolbarBinding of
 * its own. Each find throws on a missing id, so a finished binding has every view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView;

import static app.ui.binding.PinToolbarBinding.find;

/**
 * Holds the views of the pattern screen (layout lock_pattern). Its root doubles as
 * contentContainer.
 */
public final class LockPatternBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final PinToolbarBinding actionBar;

  @NonNull
  public final LottieAnimationView animatedImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  @NonNull
  public final LockPatternView lockPatternView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button unlockWithMasterPasswordButton;

  /**
   * A view missing from the layout throws at its lookup, in the order of the fields.
   */
  private LockPatternBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    // Both fields hold the same ConstraintLayout, so changes made through contentContainer act on
    // the root itself.
    contentContainer = rootView;
    // The included top bar's root carries the id action_bar. PinToolbarBinding.bind needs that
    // root to be a FrameLayout and to hold back_button; otherwise construction stops here.
    actionBar = PinToolbarBinding.bind(find(rootView, R.id.action_bar));
    animatedImage = find(rootView, R.id.animated_image);
    title = find(rootView, R.id.title);
    description = find(rootView, R.id.description);
    lockPatternView = find(rootView, R.id.lock_pattern_view);
    errorMessage = find(rootView, R.id.error_message);
    continueButton = find(rootView, R.id.continue_button);
    unlockWithMasterPasswordButton = find(rootView, R.id.unlock_with_master_password_button);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.lock_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockPatternBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout throws ClassCastException here, before any view
    // lookup.
    return new LockPatternBinding((ConstraintLayout) rootView);
  }
}
