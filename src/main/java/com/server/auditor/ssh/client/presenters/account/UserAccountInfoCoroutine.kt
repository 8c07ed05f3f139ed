package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.models.UserType

internal suspend fun AccountStartScreenPresenter.userAccountInfo(userType: UserType) {
    when (userType) {
        UserType.Starter -> {
            updateFlag(true)
            viewState.showStarterAccount()
        }
        is UserType.Pro -> {
            val isSubscriptionExpired = userType.isExpired()
            // An expired Pro subscription sets the flag; an active one clears it and shows Pro as
            // active.
            updateFlag(isSubscriptionExpired)
            viewState.showProAccount(!isSubscriptionExpired)
        }
        is UserType.IxteLixOwner -> {
            updateFlag(true)
            viewState.showIxteLixOwner(userType.subscriptionPeriod)
        }
        is UserType.TeamMember -> {
            val emailBinary = storage.bytes
            // A null stored value yields an empty email rather than failing.
            val email = String(emailBinary ?: byteArrayOf(), Charsets.UTF_8)
            updateFlag(false)
            viewState.showTeamMember(email)
        }
        is UserType.TeamOwner -> {
            updateFlag(false)
            viewState.showTeamOwner()
        }
        is UserType.IxteLixWithPro -> {
            updateFlag(false)
            viewState.showIxteLixWithPro(userType.ixteLixUserType.subscriptionPeriod)
        }
        is UserType.ProTrial -> {
            updateFlag(true)
            viewState.showProTrial(userType.subscriptionPeriod)
        }
        is UserType.GitHubStudent -> {
            updateFlag(true)
            viewState.showGitHubStudent()
        }
        is UserType.GitHubTeacher -> {
            updateFlag(true)
            viewState.showGitHubTeacher()
        }
        UserType.Undefined -> {
            // The flag is cleared either way; the undefined user is shown only when sync is
            // enabled.
            if (!AppStorage.getInstance().isSyncEnabled())
                updateFlag(false)
            else {
                updateFlag(false)
                viewState.showUndefinedUser()
            }
        }
        else -> {}
    }

    // Runs for every type, including those the else branch ignores.
    updateAccountState()

    accountInteractor.waitForSync()
}
