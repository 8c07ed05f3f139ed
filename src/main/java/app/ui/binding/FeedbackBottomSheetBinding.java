/*
 * Gives typed access to the views of the feedback_bottom_sheet layout. inflate builds the view
 * tree with no parent and hands it to bind. bind looks each required view up once and passes them
 * all to the private constructor, which stores them in final fields. getRoot returns the
 * LinearLayout that callers put on screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the text-feedback sheet: the text field, submit and skip.
 */
public final class FeedbackBottomSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText feedbackInput;

  @NonNull
  public final TextInputLayout feedbackLayout;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button submitButton;

  private FeedbackBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText feedbackInput, @NonNull TextInputLayout feedbackLayout,
      @NonNull Button skipButton, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.feedbackInput = feedbackInput;
    this.feedbackLayout = feedbackLayout;
    this.skipButton = skipButton;
    this.submitButton = submitButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams, so the container
    // that later receives getRoot() decides its size.
    return bind(inflater.inflate(R.layout.feedback_bottom_sheet, null, false));
  }

  @NonNull
  public static FeedbackBottomSheetBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup, so a break leaves id naming the first view not found.
    // The checks run input, layout, skip, submit: with both buttons missing, the message names
    // skip_button.
    int id;
    missingId: {
      id = R.id.feedback_input;
      TextInputEditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInput == null) {
        break missingId;
      }

      id = R.id.feedback_layout;
      TextInputLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root throws ClassCastException here,
      // after all four lookups have succeeded.
      return new FeedbackBottomSheetBinding((LinearLayout) rootView, feedbackInput, feedbackLayout,
          skipButton, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
