/*
 * Binds the rate-us sheet's title, subtitle, close button and five score buttons. inflate builds
 * the layout with no parent and hands it to bind. bind looks up each child in a fixed order and
 * either returns a binding holding all eight views or throws at the first one that is absent.
 * Callers attach listeners to the score buttons and show getRoot().
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the rate-us sheet: its texts, the close button and one button a score.
 */
public final class RateUsBottomSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button rateOneButton;

  @NonNull
  public final Button rateTwoButton;

  @NonNull
  public final Button rateThreeButton;

  @NonNull
  public final Button rateFourButton;

  @NonNull
  public final Button rateFiveButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private RateUsBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull Button rateOneButton,
      @NonNull Button rateTwoButton, @NonNull Button rateThreeButton,
      @NonNull Button rateFourButton, @NonNull Button rateFiveButton,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.rateOneButton = rateOneButton;
    this.rateTwoButton = rateTwoButton;
    this.rateThreeButton = rateThreeButton;
    this.rateFourButton = rateFourButton;
    this.rateFiveButton = rateFiveButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateUsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so those set on the
    // layout's root element are not applied until the view is added somewhere.
    return bind(inflater.inflate(R.layout.rate_us_bottom_sheet, null, false));
  }

  @NonNull
  public static RateUsBottomSheetBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup. When a break leaves the block, it still holds the id
    // that came back null, and the message is built from it.
    int id;
    // Any break jumps past the return straight to the throw. So the constructor runs only when all
    // eight views were found; for example, a missing rate_three_button stops the search before
    // rate_four_button is tried.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.rate_one_button;
      Button rateOneButton = ViewBindings.findChildViewById(rootView, id);
      if (rateOneButton == null) {
        break missingId;
      }

      id = R.id.rate_two_button;
      Button rateTwoButton = ViewBindings.findChildViewById(rootView, id);
      if (rateTwoButton == null) {
        break missingId;
      }

      id = R.id.rate_three_button;
      Button rateThreeButton = ViewBindings.findChildViewById(rootView, id);
      if (rateThreeButton == null) {
        break missingId;
      }

      id = R.id.rate_four_button;
      Button rateFourButton = ViewBindings.findChildViewById(rootView, id);
      if (rateFourButton == null) {
        break missingId;
      }

      id = R.id.rate_five_button;
      Button rateFiveButton = ViewBindings.findChildViewById(rootView, id);
      if (rateFiveButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, otherwise this cast throws ClassCastException
      // even though every child was found.
      return new RateUsBottomSheetBinding((ConstraintLayout) rootView, closeButton, rateOneButton,
          rateTwoButton, rateThreeButton, rateFourButton, rateFiveButton, subtitle, title);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception text
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
