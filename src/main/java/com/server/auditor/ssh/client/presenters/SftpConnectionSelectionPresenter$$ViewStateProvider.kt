/*
 * Hands Moxy the view state for SftpConnectionSelectionPresenter, which holds the commands that
 * presenter sends its view.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.ConnectionSelectionViewState

class `SftpConnectionSelectionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new instance.
        return ConnectionSelectionViewState()
    }
}
