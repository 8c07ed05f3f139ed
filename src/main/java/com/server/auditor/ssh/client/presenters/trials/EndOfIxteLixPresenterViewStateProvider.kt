package com.server.auditor.ssh.client.presenters.trials

import ixtelix.view.EndOfIxteLixViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Moxy finds this by its name beside the presenter. */
class `EndOfIxteLixPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = EndOfIxteLixViewState()
}
