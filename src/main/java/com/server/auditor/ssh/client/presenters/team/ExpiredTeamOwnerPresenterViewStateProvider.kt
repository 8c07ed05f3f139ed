/*
 * Supplies Moxy with the view state that records and replays commands for the expired team owner
 * presenter.
 */
package com.server.auditor.ssh.client.presenters.team

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import xb.ExpiredTeamOwnerViewState

class `ExpiredTeamOwnerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> {
        return ExpiredTeamOwnerViewState()
    }

}
