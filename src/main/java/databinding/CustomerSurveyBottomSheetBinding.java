/*
 * Inflates the leave-a-review sheet without a parent and binds its three buttons. bind checks each
 * required view in turn, and it either builds the binding from all three or throws
 * NullPointerException naming the first view it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the leave-a-review sheet: accept, decline and close.
 */
public final class CustomerSurveyBottomSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button declineButton;

  private CustomerSurveyBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acceptButton, @NonNull ImageButton closeButton,
      @NonNull Button declineButton) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.closeButton = closeButton;
    this.declineButton = declineButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerSurveyBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.customer_survey_bottom_sheet, null, false));
  }

  @NonNull
  public static CustomerSurveyBottomSheetBinding bind(@NonNull View rootView) {
    // id always holds the id of the current lookup, so after a break it names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.accept_button;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.decline_button;
      Button declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout.
      return new CustomerSurveyBottomSheetBinding((ConstraintLayout) rootView, acceptButton,
          closeButton, declineButton);
    }
    // Example: if accept_button is found but close_button is not, the break leaves id as
    // R.id.close_button, its resource name goes into the message, and decline_button is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
