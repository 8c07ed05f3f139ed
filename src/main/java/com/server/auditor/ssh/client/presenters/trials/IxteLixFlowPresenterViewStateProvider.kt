package com.server.auditor.ssh.client.presenters.trials

import ixtelix.view.IxteLixFlowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Moxy finds this by its name beside the presenter. */
class `IxteLixFlowPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = IxteLixFlowViewState()
}
