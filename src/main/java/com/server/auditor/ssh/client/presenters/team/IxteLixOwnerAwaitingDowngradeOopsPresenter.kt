/*
 * Presenter for an error screen that shows its content once the view first attaches, then turns
 * each retry, logout and contact-support action into the matching view command on presenterScope.
 * Back presses are ignored.
 */
package com.server.auditor.ssh.client.presenters.team

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import xb.IxteLixOwnerAwaitingDowngradeOopsView

class IxteLixOwnerAwaitingDowngradeOopsPresenter :
    MvpPresenter<IxteLixOwnerAwaitingDowngradeOopsView>() {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.showContent()
        }
    }

    fun onBackPressed() {}

    fun onRetryButtonClicked() {
        presenterScope.launch {
            viewState.retry()
        }
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch {
            viewState.logout()
        }
    }

    fun onContactSupportLinkClicked() {
        presenterScope.launch {
            viewState.openContactSupport()
        }
    }

    fun onConfirmLogoutScreenResultReceived(shouldClose: Boolean) {
        presenterScope.launch {
            // A false result from the confirm-logout screen leaves this screen open.
            if (shouldClose) {
                viewState.closeScreen()
            }
        }
    }
}
