/*
 * Supplies Moxy with the view state for AccountStartScreenPresenter, building a new
 * AccountStartScreenViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.account

import accountview.AccountStartScreenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AccountStartScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = AccountStartScreenViewState()
}
