/*
 * Inflates the team-trial success screen and exposes its done button, found by id once in the
 * constructor, with the root available from getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Holds the views of layout/create_team_trial_success.xml that the code uses. */
public final class CreateTeamTrialSuccessBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button doneButton;

  private CreateTeamTrialSuccessBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.doneButton = rootView.findViewById(R.id.done_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTeamTrialSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but attaching afterwards returns the layout's own root for the
    // binding; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.create_team_trial_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CreateTeamTrialSuccessBinding(root);
  }
}
