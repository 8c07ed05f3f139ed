package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.EnterPhoneNumberViewState

// Moxy locates the provider by this class name.
class `EnterPhoneNumberTwoFactorAuthPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = EnterPhoneNumberViewState()
}
