/*
 * Gives the account screen's navigation action to the logout flow as a NavDirections that carries
 * no arguments.
 */
package navdirections;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;
import com.server.auditor.ssh.client.R;

public class AccountStartScreenDirections {
  private AccountStartScreenDirections() {
  }

  public static NavDirections actionStartAccountScreenToAccountLogoutFlow() {
    return new ActionOnlyNavDirections(R.id.action_startAccountScreen_to_account_logout_flow);
  }
}
