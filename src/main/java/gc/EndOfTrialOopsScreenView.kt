package gc

import moxy.MvpView

/** The purchase could not be acknowledged: Retry, or back to the plans. */
interface EndOfTrialOopsScreenView : MvpView {
    fun showOopsScreen()
    fun closeScreen()
    fun retryPurchase()
}
