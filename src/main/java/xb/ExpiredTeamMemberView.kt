package xb

import moxy.MvpView

/** The screen of a member of a team whose plan has ended: tell the owner, or log out. */
interface ExpiredTeamMemberView : MvpView {
    fun showUsername(username: String)
    fun notifyTeamOwner(teamOwner: String)
    fun showEmailClientError()
    fun logout()
    fun showSubscriptionActive()
}
