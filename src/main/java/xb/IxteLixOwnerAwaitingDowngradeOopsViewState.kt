/*
 * Routes each IxteLixOwnerAwaitingDowngradeOopsView call through CommandViewState. showContent
 * goes through state, and retry, logout, openContactSupport and closeScreen go through once, each
 * keyed by its method's name.
 */
package xb

import views.CommandViewState

/** Moxy view state of [IxteLixOwnerAwaitingDowngradeOopsView]. */
class IxteLixOwnerAwaitingDowngradeOopsViewState :
    CommandViewState<IxteLixOwnerAwaitingDowngradeOopsView>(), IxteLixOwnerAwaitingDowngradeOopsView {
    override fun showContent() = state("showContent") { showContent() }
    override fun retry() = once("retry") { retry() }
    override fun logout() = once("logout") { logout() }
    override fun openContactSupport() = once("openContactSupport") { openContactSupport() }
    override fun closeScreen() = once("closeScreen") { closeScreen() }
}
