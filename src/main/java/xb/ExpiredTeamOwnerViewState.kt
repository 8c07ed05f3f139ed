/*
 * Routes each ExpiredTeamOwnerView call through CommandViewState. showContent goes through state,
 * and renew, logout, showSubscriptionActive and showWebBrowserError go through once, each keyed by
 * its method's name.
 */
package xb

import views.CommandViewState

/** Moxy view state of [ExpiredTeamOwnerView]. */
class ExpiredTeamOwnerViewState : CommandViewState<ExpiredTeamOwnerView>(), ExpiredTeamOwnerView {
    override fun showContent() = state("showContent") { showContent() }
    override fun renew(username: String?) = once("renew") { renew(username) }
    override fun logout() = once("logout") { logout() }
    override fun showSubscriptionActive() = once("showSubscriptionActive") { showSubscriptionActive() }
    override fun showWebBrowserError(url: String) = once("showWebBrowserError") { showWebBrowserError(url) }
}
