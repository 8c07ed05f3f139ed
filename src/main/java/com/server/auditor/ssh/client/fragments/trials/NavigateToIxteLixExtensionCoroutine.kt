/*
 * Moves the end-of-trial screen to the IxteLix extension screen, passing the already-extended flag
 * and the target action as generated navigation arguments.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction

internal fun navigateToIxteLixExtensionScreen(
    ixteLixAlreadyBeenExtended: Boolean,
    action: EndOfTeamTrialTargetAction,
    screen: EndOfTrialScreen,
) {
    val destination = EndOfTrialScreenDirections.actionEndOfTrialScreenToIxteLixExtensionScreen(
        ixteLixAlreadyBeenExtended,
        action
    )
    screen.findNavController().navigate(destination)
}
