package com.server.auditor.ssh.client.presenters.account

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.SetupPasswordToSignUpViewState

// Moxy locates this provider by the presenter's class name
class `SetupPasswordToSignUpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SetupPasswordToSignUpViewState()
}
