package views

import moxy.MvpView

/** The two-factor setup's step that asks to install the authenticator app. */
interface InstallAuthyView : MvpView {
    fun setupViews()
    fun openInstructions()
    fun showApprove(token: String)
    fun closeScreen()
}
