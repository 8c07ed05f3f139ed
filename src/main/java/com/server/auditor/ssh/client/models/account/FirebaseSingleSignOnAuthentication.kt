package com.server.auditor.ssh.client.models.account

/**
 * Sign-in with a Google or Apple account: [firebaseToken] is the token the sign-in service gave
 * for it, which the cloud API checks.
 */
sealed class FirebaseSingleSignOnAuthentication(val email: String, val firebaseToken: String) : AuthenticationModel()

class GoogleSingleSignOnAuthentication(email: String, val accessToken: String) : FirebaseSingleSignOnAuthentication(email, accessToken)

class AppleSingleSignOnAuthentication(email: String, val accessToken: String) : FirebaseSingleSignOnAuthentication(email, accessToken)
