package com.server.auditor.ssh.client.models.account

import java.io.Serializable

/** How the user signs in to the account; passed between the sign-in screens as a nav argument. */
sealed class AuthenticationModel : Serializable
