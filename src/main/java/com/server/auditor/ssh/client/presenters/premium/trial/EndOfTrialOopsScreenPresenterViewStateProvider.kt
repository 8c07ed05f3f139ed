package com.server.auditor.ssh.client.presenters.premium.trial

import gc.EndOfTrialOopsScreenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by its class name.
open class `EndOfTrialOopsScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Builds a new EndOfTrialOopsScreenViewState on every call rather than reusing one instance.
     */
    override fun getViewState(): MvpViewState<out MvpView> = EndOfTrialOopsScreenViewState()
}
