/*
 * Gives Moxy the view state object for DoNotShareCredentialsPresenter, returning a new
 * DoNotShareCredentialsViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.DoNotShareCredentialsViewState

open class `DoNotShareCredentialsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DoNotShareCredentialsViewState()
    }
}
