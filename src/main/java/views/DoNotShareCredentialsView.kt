package views

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** A credentials sharing info screen: it explains its way of sharing and starts the sharing. */
interface DoNotShareCredentialsView : MvpView {
    @AddToEndSingle
    fun initView()

    @OneExecution
    fun startSharingProcess()
}
