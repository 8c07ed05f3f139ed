/*
 * Routes each ExpiredTeamMemberView call through CommandViewState by wrapping it in a lambda that
 * repeats the call with the same argument.
 */
package xb

import views.CommandViewState

/** Moxy view state of [ExpiredTeamMemberView]. */
class ExpiredTeamMemberViewState : CommandViewState<ExpiredTeamMemberView>(), ExpiredTeamMemberView {
    /**
     * Only showUsername goes through state; the four actions below go through once, each keyed by
     * its method's name.
     */
    override fun showUsername(username: String) = state("showUsername") { showUsername(username) }
    override fun notifyTeamOwner(teamOwner: String) = once("notifyTeamOwner") { notifyTeamOwner(teamOwner) }
    override fun showEmailClientError() = once("showEmailClientError") { showEmailClientError() }
    override fun logout() = once("logout") { logout() }
    override fun showSubscriptionActive() = once("showSubscriptionActive") { showSubscriptionActive() }
}
