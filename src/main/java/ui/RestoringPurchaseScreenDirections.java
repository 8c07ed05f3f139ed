/*
 * Supplies two navigation actions without arguments that lead from the restoring purchase screen,
 * one to the end-of-trial oops screen and one to the thanks-for-purchase subscription screen; each
 * call returns a new ActionOnlyNavDirections.
 */
package ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class RestoringPurchaseScreenDirections {

    public static NavDirections toEndOfTrialOopsScreen() {
        return new ActionOnlyNavDirections(R.id.action_restoringPurchaseScreen_to_endOfTrialOopsScreen);
    }

    public static NavDirections toThanksForPurchaseSubscriptionScreen() {
        return new ActionOnlyNavDirections(R.id.action_restoringPurchaseScreen_to_thanksForPurchaseSubscriptionScreen);
    }
}
