/*
 * Forwards the processing-purchase screen's calls into CommandViewState: initView through state,
 * and the acknowledgement, progress completion and both navigations through once, each tagged with
 * its method name.
 */
package views

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo

/** Moxy view state of [ProcessingPurchaseView]. */
class ProcessingPurchaseViewState : CommandViewState<ProcessingPurchaseView>(), ProcessingPurchaseView {
    override fun initView() = state("initView") { initView() }
    /**
     * The subscription info is captured at call time and passed to the view unchanged.
     */
    override fun acknowledgeSubscription(purchasedSubscriptionInfo: AcknowledgeSubscriptionInfo) =
        once("acknowledgeSubscription") { acknowledgeSubscription(purchasedSubscriptionInfo) }
    override fun completeProgressView() = once("completeProgressView") { completeProgressView() }
    override fun navigateToThanksForPurchaseScreen() = once("navigateToThanksForPurchaseScreen") { navigateToThanksForPurchaseScreen() }
    override fun navigateToErrorScreen() = once("navigateToErrorScreen") { navigateToErrorScreen() }
}
