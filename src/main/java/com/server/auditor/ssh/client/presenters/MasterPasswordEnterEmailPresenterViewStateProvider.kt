package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import xb.MasterPasswordEnterEmailViewState

// Moxy resolves this provider by the presenter's class name plus "$$ViewStateProvider"
class `MasterPasswordEnterEmailPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a fresh view state, so no instance is shared between presenters.
        return MasterPasswordEnterEmailViewState();
    }
}
