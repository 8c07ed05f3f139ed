package com.server.auditor.ssh.client.presenters.account

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unlockview.UnlockYourTermiusVaultViewState

// Moxy locates this provider by the presenter's class name
class `UnlockYourTermiusVaultPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a fresh view state on each call; nothing is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return UnlockYourTermiusVaultViewState()
    }
}
