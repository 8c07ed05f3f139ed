/*
 * Backs the success screen. On first attach it resets a CreateIxteLixState instance that it
 * created itself and initialises the view. Done finishes with the team id given at construction.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.ixtelix.CreateIxteLixState
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.CreateTeamTrialSuccessView

class CreateIxteLixSuccessPresenter(
    private val teamId: Long,
) : MvpPresenter<CreateTeamTrialSuccessView>() {
    private val parameters = CreateIxteLixState()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        parameters.reset()
        presenterScope.launch {
            viewState.initView()
        }
    }

    fun onViewReady() {
    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            // Always hands back the shared group given at construction.
            viewState.finishWithSuccess(teamId)
        }
    }
}
