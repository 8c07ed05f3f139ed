package gc

import moxy.MvpView

/** The team trial has started: how many days it lasts. */
interface IxteLixStartedView : MvpView {
    fun showDaysLeft(daysLeft: Int)
    fun showContent()
    fun closeScreen()
}
