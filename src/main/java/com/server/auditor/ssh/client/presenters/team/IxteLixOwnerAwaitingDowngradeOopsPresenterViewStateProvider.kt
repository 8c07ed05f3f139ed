package com.server.auditor.ssh.client.presenters.team

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import xb.IxteLixOwnerAwaitingDowngradeOopsViewState

/** Moxy finds this by its name beside the presenter. */
class `IxteLixOwnerAwaitingDowngradeOopsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = IxteLixOwnerAwaitingDowngradeOopsViewState()
}
