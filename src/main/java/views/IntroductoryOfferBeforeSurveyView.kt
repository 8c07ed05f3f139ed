package views

import moxy.MvpView

/** The screen between the paywall and the survey. */
interface IntroductoryOfferBeforeSurveyView : MvpView {
    fun setupViews()
    fun goBack()
    fun showSetup()
}
