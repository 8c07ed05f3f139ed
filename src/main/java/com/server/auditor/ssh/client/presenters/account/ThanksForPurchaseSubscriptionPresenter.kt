/*
 * Runs the screen shown after a subscription purchase. It sets up the view on first attach, and
 * when done is pressed it closes the flow for a logged-in user or opens account creation
 * otherwise.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.ThanksForPurchaseSubscriptionView

class ThanksForPurchaseSubscriptionPresenter : MvpPresenter<ThanksForPurchaseSubscriptionView>() {

    private val termiusStorage = TermiusStorage.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun onPurchaseScreenShown() {

    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            // Login state is read when done is pressed, not when the view attaches.
            if (termiusStorage.isLoggedIn()) {
                viewState.closeFlow()
            } else {
                viewState.navigateToCreateAccountScreen(false)
            }
        }
    }

}
