/*
 * Moxy view state for the trial-started screen: showDaysLeft and showContent go through state, and
 * closeScreen through once, each under its own name.
 */
package gc

import views.CommandViewState

/** Moxy view state of [IxteLixStartedView]. */
class IxteLixStartedViewState : CommandViewState<IxteLixStartedView>(), IxteLixStartedView {
    override fun showDaysLeft(daysLeft: Int) = state("showDaysLeft") { showDaysLeft(daysLeft) }
    override fun showContent() = state("showContent") { showContent() }
    override fun closeScreen() = once("closeScreen") { closeScreen() }
}
