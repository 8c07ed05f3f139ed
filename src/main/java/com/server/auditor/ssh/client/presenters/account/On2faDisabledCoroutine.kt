package com.server.auditor.ssh.client.presenters.account

internal suspend fun AccountStartScreenPresenter.on2faDisabled(isDisabled: Boolean) {
    if (isDisabled) {
        viewState.showEnable2faButton()
    } else {
        // On false, Disable is offered again and two-factor status is requested again.
        viewState.showDisable2faButton()
        accountInteractor.requestTwoFactorStatus()
    }
}
