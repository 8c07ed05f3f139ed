package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import credentialsharing.DoNotShareCredentialsViewState

/**
 * Moxy uses this provider to create the view state that holds commands for
 * DoNotShareCredentialsView.
 */
open class `DoNotShareCredentialsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DoNotShareCredentialsViewState()
    }
}
