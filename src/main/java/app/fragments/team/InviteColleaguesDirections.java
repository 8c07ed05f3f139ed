/*
 * Supplies a global, argument-free navigation action that opens the invite colleagues screen from
 * any destination in the graph.
 */
package app.fragments.team;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class InviteColleaguesDirections {
  public static NavDirections actionToInviteColleaguesScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_to_inviteColleaguesScreen);
  }
}
