/*
 * Maps the account's user type to a matching account screen and a flag value passed to updateFlag.
 * It then refreshes account state and calls waitForSync for every type, including unmatched ones.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.UserType

internal suspend fun AccountStartScreenPresenter.userAccountInfo(userType: UserType) {
    when (userType) {
        UserType.Starter -> {
            updateFlag(true)
            viewState.showUIForFreeAccount()
        }
        is UserType.Pro -> {
            // For example, an expired Pro subscription sets the flag to true and shows the Pro UI
            // with false.
            val isSubscriptionExpired = userType.isExpired()
            updateFlag(isSubscriptionExpired)
            viewState.showUIForProAccount(!isSubscriptionExpired)
        }
        is UserType.IxteLixOwner -> {
            updateFlag(true)
            viewState.showUIForIxteLixAccount(userType.subscriptionPeriod)
        }
        is UserType.TeamMember -> {
            // Stored bytes are decoded as UTF-8 into the email that is shown; null bytes give an
            // empty string.
            val emailBinary = storage.bytes
            val email = String(emailBinary ?: byteArrayOf(), Charsets.UTF_8)
            updateFlag(false)
            viewState.showUIForTeamMemberAccount(email)
        }
        is UserType.TeamOwner -> {
            updateFlag(false)
            viewState.showUIForTeamOwnerAccount()
        }
        is UserType.IxteLixWithPro -> {
            updateFlag(false)
            viewState.showUIForIxteLixWithPremiumAccount(userType.ixteLixUserType.subscriptionPeriod)
        }
        is UserType.ProTrial -> {
            updateFlag(true)
            viewState.showUIForTrialAccount(userType.subscriptionPeriod)
        }
        is UserType.GitHubStudent -> {
            updateFlag(true)
            viewState.showUIForStudentAccount()
        }
        is UserType.GitHubTeacher -> {
            updateFlag(true)
            viewState.showUIForTeacherAccount()
        }
        // Both paths set the flag to false; only the loading screen depends on sync being enabled.
        UserType.Undefined -> {
            if (!TermiusStorage.getInstance().isSyncEnabled())
                updateFlag(false)
            else {
                updateFlag(false)
                viewState.showUIForLoadingState()
            }
        }
        else -> {}
    }

    // Runs after every branch, including types the when leaves unhandled.
    updateAccountState()

    accountInteractor.waitForSync()
}
