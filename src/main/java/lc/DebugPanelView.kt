package lc

import moxy.MvpView

/** The debug panel: app flags to flip, sample data to make, and the app's messages to try out. */
interface DebugPanelView : MvpView {
    fun initViews()

    /** 0 light, 1 dark, 2 follow the system. */
    fun setAppearance(appearance: Int)

    fun setWasDataShared(wasShared: Boolean)

    fun setWasLoggedEnterpriseSso(wasLogged: Boolean)

    fun setTrialPromoShowed(isShowed: Boolean)

    fun setTrialOnboardingFinished(isFinished: Boolean)

    fun setIntroductoryOfferNeedToShow(isNeedToShow: Boolean)

    fun showSuccessSnackbar()

    fun showInfoSnackbar()

    fun showErrorSnackbar()

    fun showProgressDialog()

    fun startConnectionFlowProgressPrototype()
}
