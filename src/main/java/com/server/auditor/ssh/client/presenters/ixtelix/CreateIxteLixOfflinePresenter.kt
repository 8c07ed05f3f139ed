package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.CreateTeamTrialOfflineView

/**
 * Back closes and the close button dismisses, two separate view commands.
 */
class CreateIxteLixOfflinePresenter(
    private val lastFailedRequest: CreateTeamTrialFailedRequest,
) : MvpPresenter<CreateTeamTrialOfflineView>() {

    fun onBackPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onCloseButtonClicked() {
        presenterScope.launch {
            viewState.dismiss()
        }
    }

    fun onRetryButtonClicked() {
        presenterScope.launch {
            // Every retry repeats the request given at construction unchanged.
            viewState.retryRequest(lastFailedRequest)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initializeView()
        }
    }
}
