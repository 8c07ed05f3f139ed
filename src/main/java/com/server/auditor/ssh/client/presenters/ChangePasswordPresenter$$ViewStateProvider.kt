package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.ChangePasswordViewState

// Moxy locates the provider by this class name.
class `ChangePasswordPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = ChangePasswordViewState()
}
