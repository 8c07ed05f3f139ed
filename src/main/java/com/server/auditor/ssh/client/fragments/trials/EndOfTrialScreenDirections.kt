package com.server.auditor.ssh.client.fragments.trials

import android.os.Bundle
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import java.util.Calendar

/** Navigation actions leaving the plan screen (graph `end_of_trial_flow`). */
object EndOfTrialScreenDirections {

    private class Directions(private val id: Int, private val args: Bundle) : NavDirections {
        override fun getActionId() = id
        override fun getArguments() = args
    }

    /** The purchase's acknowledgement (`processing_purchase_flow`). */
    fun actionEndOfTrialScreenToProcessingPurchaseScreen(info: AcknowledgeSubscriptionInfo): NavDirections =
        Directions(R.id.action_endOfTrialScreen_to_processingPurchaseScreen, Bundle().apply { putSerializable("purchasedSubscriptionInfo", info) })

    /** The team trial started, until [grantedUntilDate]. */
    fun actionEndOfTrialScreenToTeamTrialStartedScreen(grantedUntilDate: Calendar): NavDirections =
        Directions(R.id.action_endOfTrialScreen_to_endOfTrialTeamTrialStartedScreen, Bundle().apply { putSerializable("grantedUntilDate", grantedUntilDate) })

    /** The team trial's extension offer before leaving it for [action]. */
    fun actionEndOfTrialScreenToIxteLixExtensionScreen(ixteLixAlreadyBeenExtended: Boolean, action: EndOfTeamTrialTargetAction): NavDirections =
        Directions(R.id.action_endOfTrialScreen_to_ixteLixExtensionScreen, Bundle().apply {
            putBoolean(IxteLixExtensionScreen.ARG_EXTENDED, ixteLixAlreadyBeenExtended)
            putSerializable(IxteLixFlowScreen.ARG_ACTION, action)
        })

    /** The team's members lose access: confirmed, the team trial is deactivated for [action]. */
    fun actionEndOfTrialScreenToRemoveTeamMembersConfirmationScreen(action: EndOfTeamTrialTargetAction): NavDirections =
        Directions(R.id.action_endOfTrialScreen_to_removeTeamMembersConfirmationScreen, Bundle().apply { putSerializable(IxteLixFlowScreen.ARG_ACTION, action) })

    /** The team trial's deactivation for [action]. */
    fun actionEndOfTrialScreenToTeamDeactivationProgressScreen(action: EndOfTeamTrialTargetAction): NavDirections =
        Directions(R.id.action_endOfTrialScreen_to_teamDeactivationProgressScreen, Bundle().apply { putSerializable(IxteLixFlowScreen.ARG_ACTION, action) })
}
