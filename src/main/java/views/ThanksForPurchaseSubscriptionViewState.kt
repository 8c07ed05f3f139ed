/*
 * Forwards the purchase thanks screen's calls: initView through state, and closing the flow and
 * opening account creation through once, with isLogin captured at call time.
 */
package views

/** Moxy view state of [ThanksForPurchaseSubscriptionView]. */
class ThanksForPurchaseSubscriptionViewState : CommandViewState<ThanksForPurchaseSubscriptionView>(), ThanksForPurchaseSubscriptionView {
    override fun initView() = state("initView") { initView() }
    override fun closeFlow() = once("closeFlow") { closeFlow() }
    override fun navigateToCreateAccountScreen(isLogin: Boolean) =
        once("navigateToCreateAccountScreen") { navigateToCreateAccountScreen(isLogin) }
}
