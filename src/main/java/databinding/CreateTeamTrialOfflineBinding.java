/*
 * Inflates the team-trial offline screen and exposes its message, retry button and bar. The
 * private constructor looks views up by id on the root; the bar's title and close button are
 * looked up by the nested ToolbarLayout under the toolbar_layout view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Holds the views of layout/create_team_trial_offline.xml that the code uses. */
public final class CreateTeamTrialOfflineBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ToolbarLayout toolbarLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button retryButton;

  private CreateTeamTrialOfflineBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.toolbarLayout = new ToolbarLayout(rootView.findViewById(R.id.toolbar_layout));
    this.message = rootView.findViewById(R.id.message);
    this.retryButton = rootView.findViewById(R.id.retry_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTeamTrialOfflineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout's own root for the binding,
    // and the root is added afterwards only when asked; a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.create_team_trial_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CreateTeamTrialOfflineBinding(root);
  }

  /** The screen's bar: its title and close button. */
  public static final class ToolbarLayout {
    @NonNull
    public final TextView title;

    @NonNull
    public final ImageButton closeButton;

    /**
     * Lookups here are limited to the toolbar_layout view, so title and close_button are searched
     * only inside the bar.
     */
    ToolbarLayout(@NonNull View root) {
      this.title = root.findViewById(R.id.title);
      this.closeButton = root.findViewById(R.id.close_button);
    }
  }
}
