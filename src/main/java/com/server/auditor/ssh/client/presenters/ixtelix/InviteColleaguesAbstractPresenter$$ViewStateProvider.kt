/*
 * Each call gives Moxy a new InviteColleaguesViewState for InviteColleaguesAbstractPresenter,
 * whose class name Moxy matches to this provider.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import contracts.InviteColleaguesViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InviteColleaguesAbstractPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return InviteColleaguesViewState()
    }
}
