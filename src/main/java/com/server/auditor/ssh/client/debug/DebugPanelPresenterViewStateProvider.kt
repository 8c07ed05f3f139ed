/*
 * Returns a new DebugPanelViewState whenever Moxy asks for the view state of the debug panel
 * presenter.
 */
package com.server.auditor.ssh.client.debug

import lc.DebugPanelViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `DebugPanelPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> {
        return DebugPanelViewState()
    }

}
