/*
 * Gives Moxy the view state for AppUsageSurveyPresenter: each call makes a new
 * AppUsageSurveyViewState that records commands for its views.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.contracts.AppUsageSurveyViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `AppUsageSurveyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = AppUsageSurveyViewState()
}
