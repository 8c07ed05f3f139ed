package com.server.auditor.ssh.client.presenters.account

internal suspend fun AccountStartScreenPresenter.on2faEnabled(isEnabled: Boolean) {
    if (isEnabled) {
        viewState.showTwoFactorEnabled()
    } else {
        // On false, the notice is hidden and two-factor status is requested again.
        viewState.hideTwoFactorEnabled()
        accountInteractor.requestTwoFactorStatus()
    }
}
