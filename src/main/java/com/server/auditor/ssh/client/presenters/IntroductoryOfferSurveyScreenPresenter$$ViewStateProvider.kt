/*
 * Gives Moxy a new IntroductoryOfferSurveyViewState for IntroductoryOfferSurveyScreenPresenter
 * whenever getViewState is called.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.IntroductoryOfferSurveyViewState

open class `IntroductoryOfferSurveyScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = IntroductoryOfferSurveyViewState()
}
