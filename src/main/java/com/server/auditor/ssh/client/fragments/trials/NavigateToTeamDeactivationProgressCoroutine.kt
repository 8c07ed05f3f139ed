/*
 * Sends the end-of-trial screen to the team deactivation progress screen through the generated
 * directions, passing the target action along unchanged.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction

internal fun navigateToTeamDeactivationProgressScreen(action: EndOfTeamTrialTargetAction, screen: EndOfTrialScreen) {
    val destination = EndOfTrialScreenDirections.actionEndOfTrialScreenToTeamDeactivationProgressScreen(action)
    screen.findNavController().navigate(destination)
}
