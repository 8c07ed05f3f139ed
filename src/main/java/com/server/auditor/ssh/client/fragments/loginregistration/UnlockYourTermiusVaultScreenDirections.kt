/*
 * Builds navigation actions for the login graph. loginAction pairs an action id with a Bundle of
 * named arguments, and the vault-unlock directions are thin calls to it.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.account.EmailAuthentication

/** A navigation action of the login graph with its arguments. */
internal fun loginAction(actionId: Int, vararg arguments: Pair<String, Any?>): NavDirections = object : NavDirections {
    override fun getActionId() = actionId
    // bundleOf builds a fresh Bundle on each call and throws IllegalArgumentException for a value
    // type a Bundle can't hold.
    override fun getArguments() = bundleOf(*arguments)
}

/** Navigation actions leaving the unlock-vault step. */
object UnlockYourTermiusVaultScreenDirections {

    fun actionUnlockYourTermiusVaultScreenToTwoFactorVerificationFragment(emailAuthentication: EmailAuthentication, encodedPassword: String) =
        loginAction(
            R.id.action_unlockYourTermiusVaultScreen_to_twoFactorVerificationFragment,
            "emailAuthentication" to emailAuthentication, "encodedPassword" to encodedPassword
        )

    /**
     * This action has no arguments, so its Bundle is empty.
     */
    fun actionUnlockYourTermiusVaultScreenToLogoutConfirmationScreen() =
        loginAction(R.id.action_unlockYourTermiusVaultScreen_to_logoutConfirmationScreen)
}
