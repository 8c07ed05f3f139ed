/*
 * Turns the buttons of the offline screen into view commands, each launched in presenterScope.
 * Retry passes the failed request that the presenter was built with back to the view so the view
 * can send it again.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.CreateTeamTrialOfflineView

/**
 * Back goes up to the loading screen and the close button ends the flow, two separate view commands.
 */
class CreateIxteLixOfflinePresenter(
    private val lastFailedRequest: CreateTeamTrialFailedRequest,
) : MvpPresenter<CreateTeamTrialOfflineView>() {

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateUp()
        }
    }

    fun onCloseButtonClicked() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    /**
     * Every retry passes the same request object, because this presenter never replaces it.
     */
    fun onRetryButtonClicked() {
        presenterScope.launch {
            viewState.retryLastServerRequest(lastFailedRequest)
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
        }
    }
}
