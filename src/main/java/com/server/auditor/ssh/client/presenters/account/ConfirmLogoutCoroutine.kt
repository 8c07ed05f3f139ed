/*
 * Finishes the account flow only if logout was confirmed; otherwise nothing happens.
 */
package com.server.auditor.ssh.client.presenters.account

internal suspend fun AccountStartScreenPresenter.confirmLogout(confirmed: Boolean) {
    if (confirmed)
        viewState.finishFlow()
}
