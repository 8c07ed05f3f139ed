/*
 * Navigation actions leaving the sign-up chooser, each built with loginAction from an action id
 * and named arguments. The two single sign-on routes carry the FirebaseSingleSignOnAuthentication
 * under authenticationModel. The routes that continue a sign-up also carry featureType and the
 * needCreateTrialAccount and needSyncKeysAndPasswords flags.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication

/** Navigation actions leaving the sign-up chooser. */
object SignUpChooserScreenDirections {

    /** On to unlock the account a Google or Apple sign-in belongs to. */
    fun actionSignUpChooserScreenToSingleSignOnSignIn(authentication: FirebaseSingleSignOnAuthentication) =
        loginAction(R.id.action_signUpChooserScreen_to_singleSignOnSignIn, "authenticationModel" to authentication)

    /** On to set the master password of the account a Google or Apple sign-in makes. */
    fun actionSignUpChooserScreenToSingleSignOnSignUp(
        featureType: Int,
        authentication: FirebaseSingleSignOnAuthentication,
        needCreateTrialAccount: Boolean,
        needSyncKeysAndPasswords: Boolean
    ) = loginAction(
        R.id.action_signUpChooserScreen_to_singleSignOnSignUp,
        "featureType" to featureType, "authenticationModel" to authentication,
        "needCreateTrialAccount" to needCreateTrialAccount, "needSyncKeysAndPasswords" to needSyncKeysAndPasswords
    )

    /**
     * Takes the sync flag before the trial flag, while actionSignUpChooserScreenToSignUpEnterEmail
     * takes them in the other order. Inside the action, each flag goes under its own key.
     */
    fun actionSignUpChooserScreenToSignInChooser(featureType: Int, needSyncKeysAndPasswords: Boolean, needCreateTrialAccount: Boolean) =
        loginAction(
            R.id.action_signUpChooserScreen_to_signInChooser,
            "featureType" to featureType, "needSyncKeysAndPasswords" to needSyncKeysAndPasswords, "needCreateTrialAccount" to needCreateTrialAccount
        )

    /**
     * Sends the same three keys as the sign-in chooser route, so both targets read the flags by
     * the same names.
     */
    fun actionSignUpChooserScreenToSignUpEnterEmail(featureType: Int, needCreateTrialAccount: Boolean, needSyncKeysAndPasswords: Boolean) =
        loginAction(
            R.id.action_signUpChooserScreen_to_signUpEnterEmail,
            "featureType" to featureType, "needSyncKeysAndPasswords" to needSyncKeysAndPasswords, "needCreateTrialAccount" to needCreateTrialAccount
        )
}
