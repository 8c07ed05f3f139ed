/*
 * Inflates the introductory offer survey layout and looks up its three progress bars and the
 * survey container once, in the constructor, so callers reach them as fields and reach the
 * inflated view through getRoot. The constructor is private, so inflate is the only way to build
 * an instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the introductory offer's survey (layout introductory_offer_survey).
 */
public final class IntroductoryOfferSurveyBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final ProgressBar appUsageSurveyProgressBar, manageDevicesSurveyProgressBar, neededToolsSurveyProgressBar;
  @NonNull
  public final View surveyContainerView;

  private IntroductoryOfferSurveyBinding(@NonNull View root) {
    rootView = root;
    appUsageSurveyProgressBar = root.findViewById(R.id.app_usage_survey_progress_bar);
    manageDevicesSurveyProgressBar = root.findViewById(R.id.manage_devices_survey_progress_bar);
    neededToolsSurveyProgressBar = root.findViewById(R.id.needed_tools_survey_progress_bar);
    surveyContainerView = root.findViewById(R.id.survey_container_view);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroductoryOfferSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while leaving attachment off lets the parent produce layout params for the
    // root without adding it. The root is then added only by addView, and only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.introductory_offer_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new IntroductoryOfferSurveyBinding(root);
  }
}
