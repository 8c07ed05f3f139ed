package com.server.auditor.ssh.client.presenters.sharing

import credentialsharing.DoNotShareCredentialsView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class DoNotShareCredentialsPresenter : MvpPresenter<DoNotShareCredentialsView>() {

    fun onShareButtonClicked() {
        presenterScope.launch { viewState.closeScreen() }
    }

    /**
     * The warning is shown once, when the first view attaches, and not on later reattaches.
     */
    override fun onFirstViewAttach() {
        presenterScope.launch { viewState.showShareWarning() }
    }
}
