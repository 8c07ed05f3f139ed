/*
 * Shows the sync-in-progress UI while syncing; otherwise calls waitForSync on the interactor.
 */
package com.server.auditor.ssh.client.presenters.account

internal suspend fun AccountStartScreenPresenter.syncInProgressStatus(inProgress: Boolean) {
    if (inProgress) {
        viewState.setUIForSyncInProgress()
    } else {
        accountInteractor.waitForSync()
    }
}
