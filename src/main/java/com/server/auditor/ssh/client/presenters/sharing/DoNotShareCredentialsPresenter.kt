/*
 * A small presenter for the do-not-share-credentials screen. It sets up the view when the view
 * first attaches and starts the sharing process when the share button is clicked.
 */
package com.server.auditor.ssh.client.presenters.sharing

import views.DoNotShareCredentialsView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class DoNotShareCredentialsPresenter : MvpPresenter<DoNotShareCredentialsView>() {

    fun onShareButtonClicked() {
        presenterScope.launch { viewState.startSharingProcess() }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch { viewState.initView() }
    }
}
