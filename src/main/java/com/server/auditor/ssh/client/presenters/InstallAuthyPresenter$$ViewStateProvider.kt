/*
 * Supplies Moxy with a fresh InstallAuthyViewState whenever the presenter needs a view state.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.InstallAuthyViewState

open class `InstallAuthyPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return InstallAuthyViewState()
    }

}
