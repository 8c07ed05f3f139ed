/*
 * Moxy view state for the purchase-failed screen: showOopsScreen goes through state, while
 * closeScreen and retryPurchase go through once, each under its own name.
 */
package gc

import views.CommandViewState

/** Moxy view state of [EndOfTrialOopsScreenView]. */
class EndOfTrialOopsScreenViewState : CommandViewState<EndOfTrialOopsScreenView>(), EndOfTrialOopsScreenView {
    override fun showOopsScreen() = state("showOopsScreen") { showOopsScreen() }
    override fun closeScreen() = once("closeScreen") { closeScreen() }
    override fun retryPurchase() = once("retryPurchase") { retryPurchase() }
}
