/*
 * Gives Moxy a new IntroductoryOfferBeforeSurveyViewState instance each time the presenter asks
 * for its view state.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.IntroductoryOfferBeforeSurveyViewState

open class `IntroductoryOfferBeforeSurveyPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return IntroductoryOfferBeforeSurveyViewState()
    }

}
