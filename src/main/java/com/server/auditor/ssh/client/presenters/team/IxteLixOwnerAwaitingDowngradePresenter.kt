/*
 * Presenter that runs a team downgrade. On first attach it shows loading and records that the
 * awaiting-downgrade screen was shown. It then runs the downgrade through a DowngradeInteractor
 * built from team remote and local sources, app storage and a request factory. A retry result from
 * the oops screen starts the downgrade again. Once the success animation finishes, the screen
 * closes.
 */
package com.server.auditor.ssh.client.presenters.team

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import config.ConfigManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lf.DowngradeInteractor
import moxy.MvpPresenter
import moxy.presenterScope
import sync.RequestFactory
import sync.SyncConfig
import tg.TeamLocalSource
import tg.TeamRemoteSource
import xb.IxteLixOwnerAwaitingDowngradeView

class IxteLixOwnerAwaitingDowngradePresenter : MvpPresenter<IxteLixOwnerAwaitingDowngradeView>() {
    companion object

    private val preferences = ConfigManager.getInstance()
    private val syncServiceHelper: SyncServiceHelper = AppComponents.getInstance().getSyncServiceHelper()

    private val downgradeInteractor = DowngradeInteractor(
        teamRemoteSource = TeamRemoteSource(),
        teamLocalSource = TeamLocalSource(),
        appStorage = TermiusStorage.getInstance(),
        requestFactory = RequestFactory(SyncConfig())
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showLoading()

        // This is recorded before the coroutine starts, so it is reported even when the downgrade
        // later fails.
        preferences.reportAwaitingDowngradeScreenShown()
        presenterScope.launch {
            startTeamDowngradeProcess()
        }
    }

    private suspend fun startTeamDowngradeProcess() {
        // Only Success counts; every other result lands in the error branch.
        when (downgradeInteractor.downgradeTeam()) {
            is DowngradeInteractor.Result.Success -> {
                // Sync is started before the success state is shown.
                syncServiceHelper.startProfileAndBulkSync()
                viewState.showSuccess()
            }
            else -> {
                viewState.showError()
            }
        }
    }

    fun onIxteLixOwnerAwaitingDowngradeOopsScreenResultReceived() {
        // A rerun does not call showLoading again, so the view keeps whatever state it had until a
        // new result arrives.
        presenterScope.launch {
            startTeamDowngradeProcess()
        }
    }

    /**
     * Closing the oops screen has no effect here.
     */
    fun onOopsScreenClosed() {}

    fun onSuccessAnimationComplete() {
        presenterScope.launch {
            delay(250)
            viewState.closeScreen()
        }
    }
}
