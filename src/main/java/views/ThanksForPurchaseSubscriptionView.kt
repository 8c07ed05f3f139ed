package views

import moxy.MvpView

/** The thanks shown once a purchase is acknowledged. */
interface ThanksForPurchaseSubscriptionView : MvpView {
    fun initView()
    fun closeFlow()
    fun navigateToCreateAccountScreen(isLogin: Boolean)
}
