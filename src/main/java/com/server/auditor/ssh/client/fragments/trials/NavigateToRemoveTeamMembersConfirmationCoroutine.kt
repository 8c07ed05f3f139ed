/*
 * Navigates from the end-of-trial screen to the remove-team-members confirmation screen,
 * forwarding the chosen EndOfTeamTrialTargetAction as its only argument.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction

internal fun navigateToRemoveTeamMembersConfirmationScreen(action: EndOfTeamTrialTargetAction, screen: EndOfTrialScreen) {
    val destination = EndOfTrialScreenDirections.actionEndOfTrialScreenToRemoveTeamMembersConfirmationScreen(action)
    screen.findNavController().navigate(destination)
}
