/*
 * Inflates the survey's app-usage step and exposes its continue and skip views, the three usage
 * radio buttons and their radio group. inflate creates the view tree and the private constructor
 * looks each view up once by id on the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the survey's app-usage step (layout app_usage_survey).
 */
public final class AppUsageSurveyBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final View vContinue, tvSkip;
  @NonNull
  public final CompoundButton rbWork, rbPersonal, rbEducation;
  @NonNull
  public final RadioGroup rgSolutionMode;

  private AppUsageSurveyBinding(@NonNull View root) {
    rootView = root;
    vContinue = root.findViewById(R.id.v_continue);
    tvSkip = root.findViewById(R.id.tv_skip);
    rbWork = root.findViewById(R.id.rb_work);
    rbPersonal = root.findViewById(R.id.rb_personal);
    rbEducation = root.findViewById(R.id.rb_education);
    rgSolutionMode = root.findViewById(R.id.rg_solution_mode);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUsageSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent but
    // returns the layout's own root; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.app_usage_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new AppUsageSurveyBinding(root);
  }
}
