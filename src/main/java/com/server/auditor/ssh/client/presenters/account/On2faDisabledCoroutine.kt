package com.server.auditor.ssh.client.presenters.account

internal suspend fun AccountStartScreenPresenter.on2faDisabled(isDisabled: Boolean) {
    if (isDisabled) {
        viewState.showTwoFactorDisabled()
    } else {
        // On false, the notice is hidden and two-factor status is requested again.
        viewState.hideTwoFactorDisabled()
        accountInteractor.requestTwoFactorStatus()
    }
}
