/*
 * Opens the processing-purchase screen from the end-of-trial screen, carrying the subscription
 * acknowledgement info as its navigation argument.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo

internal fun navigateToProcessingPurchaseScreen(info: AcknowledgeSubscriptionInfo, screen: EndOfTrialScreen) {
    val action = EndOfTrialScreenDirections.actionEndOfTrialScreenToProcessingPurchaseScreen(info)
    screen.findNavController().navigate(action)
}
