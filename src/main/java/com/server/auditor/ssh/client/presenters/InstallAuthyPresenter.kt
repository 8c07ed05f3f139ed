/*
 * Drives the Authy install screen. On first attach it records the install through the
 * ConfigManager singleton and then sets up views. The other handlers only forward clicks to the
 * view state inside presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.InstallAuthyView

class InstallAuthyPresenter(private val token: String) : MvpPresenter<InstallAuthyView>() {

    private val authyRepository = ConfigManager.getInstance()

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // This runs before setupViews in the same coroutine, so views are set up only after
            // this call returns.
            authyRepository.markAuthyInstalled()
            viewState.setupViews()
        }
    }

    fun onInstructionsLinkClicked() {
        presenterScope.launch {
            viewState.openInstructions()
        }
    }

    fun onApproveButtonClicked() {
        presenterScope.launch {
            viewState.showApprove(token)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }

}
