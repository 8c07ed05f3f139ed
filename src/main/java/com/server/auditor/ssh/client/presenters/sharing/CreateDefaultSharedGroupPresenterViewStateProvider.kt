/*
 * Gives Moxy the view state object for CreateDefaultSharedGroupPresenter, returning a new
 * CreateDefaultSharedGroupViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import elderex.CreateDefaultSharedGroupViewState

open class `CreateDefaultSharedGroupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateDefaultSharedGroupViewState()
    }
}
