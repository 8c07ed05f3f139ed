package com.server.auditor.ssh.client.presenters.account

internal suspend fun AccountStartScreenPresenter.on2faEnabled(isEnabled: Boolean) {
    if (isEnabled) {
        viewState.showDisable2faButton()
    } else {
        // On false, Enable is offered again and two-factor status is requested again.
        viewState.showEnable2faButton()
        accountInteractor.requestTwoFactorStatus()
    }
}
