/*
 * Supplies Moxy with the view state for the master-password presenter, returning a new
 * MasterPasswordEnterPasswordViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.account

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.MasterPasswordEnterPasswordViewState

class `MasterPasswordEnterPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MasterPasswordEnterPasswordViewState()
    }
}
