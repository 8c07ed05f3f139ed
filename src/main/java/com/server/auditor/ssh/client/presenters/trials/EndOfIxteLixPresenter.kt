/*
 * Downgrades the team when the screen first attaches and again on each retry, through one
 * interactor built per presenter. A success starts a profile and bulk sync, completes the progress
 * view and opens the success screen with the target action.
 */
package com.server.auditor.ssh.client.presenters.trials

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import ixtelix.view.EndOfIxteLixView
import kotlinx.coroutines.launch
import lf.DowngradeInteractor
import moxy.MvpPresenter
import moxy.presenterScope
import sync.RequestFactory
import sync.SyncConfig
import tg.TeamLocalSource
import tg.TeamRemoteSource

/** The team trial's deactivation for the owner's [targetAction]: the cloud API downgrades the team, then the target goes on. */
class EndOfIxteLixPresenter(private val targetAction: EndOfTeamTrialTargetAction) : MvpPresenter<EndOfIxteLixView>() {

    private val downgradeInteractor = DowngradeInteractor(
        teamRemoteSource = TeamRemoteSource(),
        teamLocalSource = TeamLocalSource(),
        appStorage = TermiusStorage.getInstance(),
        requestFactory = RequestFactory(SyncConfig())
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        deactivateTeam()
    }

    /** The oops screen's Retry runs the deactivation again. */
    fun onRetryResultReceived() = deactivateTeam()

    private fun deactivateTeam() {
        // Runs before every attempt, retries included, so the screen is set up again each time the
        // downgrade starts.
        viewState.initView()
        presenterScope.launch {
            // Only Success goes on; every other result opens the error screen.
            when (downgradeInteractor.downgradeTeam()) {
                is DowngradeInteractor.Result.Success -> {
                    // The sync is started before the progress completes and the success screen
                    // opens.
                    AppComponents.getInstance().getSyncServiceHelper().startProfileAndBulkSync()
                    viewState.completeProgressView()
                    viewState.navigateToSuccessScreen(targetAction)
                }
                else -> viewState.navigateToErrorScreen()
            }
        }
    }
}
