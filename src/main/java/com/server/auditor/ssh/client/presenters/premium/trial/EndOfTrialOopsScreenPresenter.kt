/*
 * Drives the end-of-trial oops screen through Moxy: the first view attach shows it, and back and
 * retry clicks become view-state commands launched in the presenter's scope.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import gc.EndOfTrialOopsScreenView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class EndOfTrialOopsScreenPresenter : MvpPresenter<EndOfTrialOopsScreenView>() {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // This runs once per presenter, not on each later reattach of a view.
        presenterScope.launch { viewState.showOopsScreen() }
    }

    fun onBackButtonClicked() {
        presenterScope.launch { viewState.closeScreen() }
    }

    fun onDismissed() {
    }

    fun onRetryButtonClicked() {
        presenterScope.launch { viewState.retryPurchase() }
    }
}
