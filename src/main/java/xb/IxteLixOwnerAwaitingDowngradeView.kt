package xb

import moxy.MvpView

/** The screen of a team-trial owner whose team is being downgraded on the server. */
interface IxteLixOwnerAwaitingDowngradeView : MvpView {
    fun showLoading()
    fun showSuccess()
    fun showError()
    fun closeScreen()
}
