/*
 * Builds the navigation action, with no arguments, that leads from the manage devices survey
 * screen to the needed tools survey screen.
 */
package ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public class ManageDevicesSurveyScreenDirections {

    public static NavDirections toNeededToolsSurveyScreen() {
        return new ActionOnlyNavDirections(R.id.action_manageDevicesSurveyScreen_to_neededToolsSurveyScreen);
    }
}
