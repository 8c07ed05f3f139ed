/*
 * Turns each screen action or Play Services result into one view command, launched on the
 * presenter's coroutine scope. Installing an update first asks PlayServicesHelper to check
 * availability, and the helper answers through this presenter's listener callbacks. Those
 * callbacks show either the update screen or an error.
 */
package com.server.auditor.ssh.client.presenters

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import se.PlayServicesHelper
import xb.UpdateInfoView

class UpdateInfoPresenter : MvpPresenter<UpdateInfoView>(),
        PlayServicesHelper.PlayServicesListener {

    /**
     * Registers this presenter as the listener, so results arrive through the two overrides below.
     */
    private val playServicesChecker = PlayServicesHelper(this)

    fun onConfirmLogoutScreenResultReceived(logoutSubmitted: Boolean) {
        presenterScope.launch {
            // A false result leaves the view unchanged.
            if (logoutSubmitted) viewState.onLogoutConfirmed()
        }
    }

    fun onInstallUpdateButtonClicked() {
        presenterScope.launch {
            playServicesChecker.checkPlayServicesAvailability()
        }
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch {
            viewState.logout()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.showInitialState()
        }
    }

    override fun onPlayServicesAreAvailable() {
        presenterScope.launch {
            viewState.showUpdateScreen()
        }
    }

    override fun onPlayServicesAreNotUnavailable() {
        presenterScope.launch {
            viewState.showPlayServicesError()
        }
    }

}
