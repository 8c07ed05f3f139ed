/*
 * Builds the one navigation action from the sign-up password step to the sign-in chooser, passing
 * the feature type and both flags as named arguments through loginAction.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import com.server.auditor.ssh.client.R

/** Navigation actions leaving the sign-up's password step. */
object SetupPasswordToSignUpScreenDirections {

    fun actionSetupPasswordToSignInChooser(featureType: Int, needSyncKeysAndPasswords: Boolean, needCreateTrialAccount: Boolean) =
        loginAction(
            R.id.action_setupPasswordToSignUpScreen_to_signInChooserScreen,
            "featureType" to featureType, "needSyncKeysAndPasswords" to needSyncKeysAndPasswords,
            "needCreateTrialAccount" to needCreateTrialAccount
        )
}
