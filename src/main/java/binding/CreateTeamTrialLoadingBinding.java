/*
 * Inflates the team-trial loading layout and keeps only its root, with no child references.
 * inflate optionally adds that root to a parent, which must then be non-null.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Holds layout/create_team_trial_loading.xml. */
public final class CreateTeamTrialLoadingBinding {
  @NonNull
  private final View rootView;

  private CreateTeamTrialLoadingBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTeamTrialLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Adding to it happens below, so a null parent is
    // fine when attachToParent is false.
    View root = inflater.inflate(R.layout.create_team_trial_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CreateTeamTrialLoadingBinding(root);
  }
}
