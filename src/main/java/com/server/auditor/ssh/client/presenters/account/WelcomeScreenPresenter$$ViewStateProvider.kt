package com.server.auditor.ssh.client.presenters.account

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.WelcomeScreenViewState

// Moxy resolves this provider by the presenter's class name
class `WelcomeScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Builds a new view state on every call, and none is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView?> {
        return WelcomeScreenViewState()
    }
}
