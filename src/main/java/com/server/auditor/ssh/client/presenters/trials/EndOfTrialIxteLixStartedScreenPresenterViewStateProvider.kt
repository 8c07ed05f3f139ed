package com.server.auditor.ssh.client.presenters.trials

import gc.IxteLixStartedViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EndOfTrialIxteLixStartedScreenPresenter$$ViewStateProvider`: ViewStateProvider() {
    /**
     * Moxy calls this to get the view state behind the presenter's viewState; each call returns a
     * new IxteLixStartedViewState.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return IxteLixStartedViewState()
    }
}
