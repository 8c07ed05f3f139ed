/*
 * Supplies the one navigation action, with no arguments, that moves from the
 * owner-awaiting-downgrade screen to its oops screen.
 */
package app.fragments.team;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class IxteLixOwnerAwaitingDowngradeDirections {
  public static NavDirections actionToIxteLixOwnerAwaitingDowngradeOopsScreen() {
    return new ActionOnlyNavDirections(R.id.action_ixteLixOwnerAwaitingDowngradeScreen_to_ixteLixOwnerAwaitingDowngradeOopsScreen);
  }
}
