package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import xb.ChangeEmailViewState

// Moxy locates the provider by this class name.
class `ChangeEmailPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Every call builds a fresh view state instance.
     */
    override fun getViewState(): MvpViewState<out MvpView> = ChangeEmailViewState()

}
