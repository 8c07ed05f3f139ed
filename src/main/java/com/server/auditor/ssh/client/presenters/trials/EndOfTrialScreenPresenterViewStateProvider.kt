/*
 * Gives Moxy the view state for EndOfTrialScreenPresenter: each getViewState call builds a new
 * EndOfTrialScreenViewState.
 */
package com.server.auditor.ssh.client.presenters.trials

import views.EndOfTrialScreenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EndOfTrialScreenPresenter$$ViewStateProvider`: ViewStateProvider(){
    override fun getViewState(): MvpViewState<out MvpView> {
        return EndOfTrialScreenViewState()
    }
}
