package xb

import moxy.MvpView

/** The screen shown when the team downgrade failed: retry, log out or contact support. */
interface IxteLixOwnerAwaitingDowngradeOopsView : MvpView {
    fun showContent()
    fun retry()
    fun logout()
    fun openContactSupport()
    fun closeScreen()
}
