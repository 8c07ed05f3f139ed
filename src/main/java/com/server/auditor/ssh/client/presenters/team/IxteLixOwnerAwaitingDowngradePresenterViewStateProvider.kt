package com.server.auditor.ssh.client.presenters.team

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import xb.IxteLixOwnerAwaitingDowngradeViewState

/** Moxy finds this by its name beside the presenter. */
class `IxteLixOwnerAwaitingDowngradePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = IxteLixOwnerAwaitingDowngradeViewState()
}
