package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.ConfigureTwoFactorAuthViewState

// Moxy locates the provider by this class name.
class `ConfigureTwoFactorAuthPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = ConfigureTwoFactorAuthViewState()
}
