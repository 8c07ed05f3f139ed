/*
 * Queues the congratulations screen's calls through CommandViewState. The charge info and granted
 * days are kept under their own tags and replayed, so a view that attaches later shows them again.
 */
package views

import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted

/** Moxy view state of [IntroductoryOfferCongratulationsView]. */
class IntroductoryOfferCongratulationsViewState : CommandViewState<IntroductoryOfferCongratulationsView>(),
    IntroductoryOfferCongratulationsView {
    override fun initView() = state("initView") { initView() }
    override fun updatePaymentChargeInfo(offerType: IntroductoryOfferGranted) =
        state("updatePaymentChargeInfo") { updatePaymentChargeInfo(offerType) }
    override fun closeFlowWithResult(resultCode: Int) = once("closeFlowWithResult") { closeFlowWithResult(resultCode) }
    /**
     * One-shot, so the animation does not restart when a view attaches again.
     */
    override fun startConfettiAnimation() = once("startConfettiAnimation") { startConfettiAnimation() }
    override fun updateSubscriptionGrantedForDays(days: Int?) =
        state("updateSubscriptionGrantedForDays") { updateSubscriptionGrantedForDays(days) }
}
