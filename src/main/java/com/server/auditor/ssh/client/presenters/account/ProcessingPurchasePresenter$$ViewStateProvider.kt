/*
 * Supplies Moxy with the view state for ProcessingPurchasePresenter; each call to getViewState
 * builds a new ProcessingPurchaseViewState.
 */
package com.server.auditor.ssh.client.presenters.account

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.ProcessingPurchaseViewState

open class `ProcessingPurchasePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ProcessingPurchaseViewState()
}
