/*
 * Supplies the one navigation action, with no arguments, that leads from the
 * owner-awaiting-downgrade oops screen to the account logout flow.
 */
package app.fragments.team;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class IxteLixOwnerAwaitingDowngradeOopsDirections {
  public static NavDirections actionToAccountLogoutFlow() {
    return new ActionOnlyNavDirections(R.id.action_ixteLixOwnerAwaitingDowngradeOopsScreen_to_account_logout_flow);
  }
}
