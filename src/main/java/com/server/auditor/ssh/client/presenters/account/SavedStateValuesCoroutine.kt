/*
 * Acts on restored saved-state flags, treating a null flag as false.
 */
package com.server.auditor.ssh.client.presenters.account

internal suspend fun AccountStartScreenPresenter.savedStateValues(isCustom: Boolean?, isSynced: Boolean?) {
    if (isCustom == true) {
        accountInteractor.restoreSavedState()
    }

    // A synced account refetches account, sync and two-factor data, then refreshes account state.
    if (isSynced == true) {
        accountInteractor.requestUserAccountInfo()
        accountInteractor.requestSyncStatus()
        accountInteractor.requestTwoFactorStatus()
        updateAccountState()
    }
}
