/*
 * Hands Moxy the view state for WhoIsInTermiusPresenter, whose view is an ItemClickHandler.
 */
package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import mvp.ItemClickHandlerViewState

class `WhoIsInTermiusPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new instance.
        return ItemClickHandlerViewState()
    }
}
