/*
 * Moxy finds this provider by the loading presenter's name, and each call gives that presenter's
 * view a new CreateTeamTrialLoadingViewState.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import view.CreateTeamTrialLoadingViewState

class `CreateIxteLixLoadingPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateTeamTrialLoadingViewState()
    }
}
