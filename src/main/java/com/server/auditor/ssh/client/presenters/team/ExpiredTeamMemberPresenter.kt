/*
 * Drives the screen shown to a team member whose team has expired. On first attach it shows the
 * stored username and reports the screen to the config manager. Each handler then forwards one
 * command to the view through viewState inside presenterScope.
 */
package com.server.auditor.ssh.client.presenters.team

import com.server.auditor.ssh.client.app.TermiusStorage
import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import xb.ExpiredTeamMemberView

class ExpiredTeamMemberPresenter : MvpPresenter<ExpiredTeamMemberView>() {

    private val syncManager = ConfigManager.getInstance()
    private val session = TermiusStorage.getInstance()
    /**
     * Decoded as UTF-8 once, at construction. Null bytes fall back to an empty array, so later
     * changes in storage are not seen here.
     */
    private val username = String(session.usernameBytes ?: byteArrayOf())
    private val teamOwner = String(session.teamOwnerBytes ?: byteArrayOf())

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.showUsername(username = username)
        syncManager.onExpiredTeamMemberScreenShown()
    }

    fun onNotifyTeamOwnerButtonClicked() {
        presenterScope.launch { viewState.notifyTeamOwner(teamOwner = teamOwner) }
    }

    fun onFailedToOpenEmailClient() {
        presenterScope.launch { viewState.showEmailClientError() }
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

    /**
     * Only a true result moves the view to the active-subscription state. False leaves the screen
     * as it is.
     */
    fun onConfirmLogoutScreenResultReceived(isSynchronizationRequired: Boolean) {
        presenterScope.launch {
            if (isSynchronizationRequired) {
                viewState.showSubscriptionActive()
            }
        }
    }

}
