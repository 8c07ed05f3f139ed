package xb

import moxy.MvpView

/** The screen of the owner of a team whose plan has ended: renew it on the web, or log out. */
interface ExpiredTeamOwnerView : MvpView {
    fun showContent()
    fun renew(username: String?)
    fun logout()
    fun showSubscriptionActive()
    fun showWebBrowserError(url: String)
}
