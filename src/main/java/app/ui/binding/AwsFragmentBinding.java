/*
 * Binds the views of the PIN screen layout pin_code_fragment to typed fields. inflate builds the
 * layout and hands its root to bind, which casts the root and lets the constructor look up each
 * child. Each lookup goes through PinToolbarBinding.find, so a view missing from the layout stops
 * construction with a NullPointerException naming its id. The included top bar is bound in turn by
 * PinToolbarBinding.bind. Every field is final and set once, so a binding belongs to the one
 * layout it was built over.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.server.auditor.ssh.client.R;

import static app.ui.binding.PinToolbarBinding.find;

/**
 * Holds the views of the PIN screen (layout pin_code_fragment). Its root doubles as
 * contentContainer.
 */
public final class AwsFragmentBinding {
  /**
   * The inflated layout's root, which getRoot hands to the fragment to show.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final PinToolbarBinding toolbar;

  @NonNull
  public final LottieAnimationView animatedImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  /**
   * pinCell1 to pinCell6 are the six indicator cells, found by the ids pin_cell_1 to pin_cell_6.
   */
  @NonNull
  public final ImageView pinCell1;

  @NonNull
  public final ImageView pinCell2;

  @NonNull
  public final ImageView pinCell3;

  @NonNull
  public final ImageView pinCell4;

  @NonNull
  public final ImageView pinCell5;

  @NonNull
  public final ImageView pinCell6;

  @NonNull
  public final Flow pinCodeCellsFlow;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final Button unlockWithMasterPasswordButton;

  @NonNull
  public final GridLayout numpadViewGroup;

  /**
   * numPin0 to numPin9 are the keypad's digit buttons, found by the ids buttonNumPin0 to
   * buttonNumPin9.
   */
  @NonNull
  public final Button numPin1;

  @NonNull
  public final Button numPin2;

  @NonNull
  public final Button numPin3;

  @NonNull
  public final Button numPin4;

  @NonNull
  public final Button numPin5;

  @NonNull
  public final Button numPin6;

  @NonNull
  public final Button numPin7;

  @NonNull
  public final Button numPin8;

  @NonNull
  public final Button numPin9;

  @NonNull
  public final Button numPin0;

  @NonNull
  public final ImageButton backspaceButton;

  /**
   * A view missing from the layout throws at its lookup, in the order of the fields.
   */
  private AwsFragmentBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    contentContainer = rootView;
    // find returns the view with the toolbar id, and PinToolbarBinding.bind casts it to
    // FrameLayout and then looks up its back button. A view of another type fails that cast.
    toolbar = PinToolbarBinding.bind(find(rootView, R.id.toolbar));
    animatedImage = find(rootView, R.id.animated_image);
    title = find(rootView, R.id.title);
    description = find(rootView, R.id.description);
    pinCell1 = find(rootView, R.id.pin_cell_1);
    pinCell2 = find(rootView, R.id.pin_cell_2);
    pinCell3 = find(rootView, R.id.pin_cell_3);
    pinCell4 = find(rootView, R.id.pin_cell_4);
    pinCell5 = find(rootView, R.id.pin_cell_5);
    pinCell6 = find(rootView, R.id.pin_cell_6);
    pinCodeCellsFlow = find(rootView, R.id.pin_code_cells_flow);
    errorMessage = find(rootView, R.id.error_message);
    unlockWithMasterPasswordButton = find(rootView, R.id.unlock_with_master_password_button);
    numpadViewGroup = find(rootView, R.id.numpad_view_group);
    numPin1 = find(rootView, R.id.buttonNumPin1);
    numPin2 = find(rootView, R.id.buttonNumPin2);
    numPin3 = find(rootView, R.id.buttonNumPin3);
    numPin4 = find(rootView, R.id.buttonNumPin4);
    numPin5 = find(rootView, R.id.buttonNumPin5);
    numPin6 = find(rootView, R.id.buttonNumPin6);
    numPin7 = find(rootView, R.id.buttonNumPin7);
    numPin8 = find(rootView, R.id.buttonNumPin8);
    numPin9 = find(rootView, R.id.buttonNumPin9);
    numPin0 = find(rootView, R.id.buttonNumPin0);
    backspaceButton = find(rootView, R.id.buttonBackSpace);
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AwsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching still applies the parent's layout params,
    // and it returns the layout's own root, which bind needs. Attaching then happens through
    // addView, so attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.pin_code_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwsFragmentBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException for a root that is not a ConstraintLayout, before any
    // child is looked up.
    return new AwsFragmentBinding((ConstraintLayout) rootView);
  }
}
