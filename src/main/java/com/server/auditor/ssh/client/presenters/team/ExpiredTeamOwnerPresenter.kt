/*
 * Drives the screen for a team owner whose subscription has expired. First attach shows the
 * content and starts syncing. Renewing stops syncing before it hands the username to the view. The
 * other handlers each forward one command to the view within presenterScope.
 */
package com.server.auditor.ssh.client.presenters.team

import com.server.auditor.ssh.client.app.TermiusStorage
import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import xb.ExpiredTeamOwnerView

class ExpiredTeamOwnerPresenter : MvpPresenter<ExpiredTeamOwnerView>() {

    private val syncManager = ConfigManager.getInstance()
    /**
     * Read once at construction. It is null when no API key is stored and is passed to renew as it
     * is.
     */
    private val username = TermiusStorage.getInstance().apiKey?.username

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.showContent()
        syncManager.startSync()
    }

    fun onRenewButtonClicked() {
        presenterScope.launch {
            syncManager.stopSync()
            viewState.renew(username)
        }
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch { viewState.logout() }
    }

    fun onSubscriptionActive() {
        presenterScope.launch { viewState.showSubscriptionActive() }
    }

    fun onAcknowledge() {
    }

    fun onBackPressed() {
    }

    fun onFailedToOpenWebBrowser(url: String) {
        presenterScope.launch { viewState.showWebBrowserError(url) }
    }

    /**
     * A false result leaves the screen unchanged.
     */
    fun onConfirmLogoutScreenResultReceived(isSynchronizationRequired: Boolean) {
        presenterScope.launch {
            if (isSynchronizationRequired) {
                viewState.showSubscriptionActive()
            }
        }
    }

}
