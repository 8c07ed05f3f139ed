package com.server.auditor.ssh.client.contracts.auth

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import java.io.Serializable

/** The sign-in made with the two-factor code, handed back to the screen that asked for the code. */
class Login2faAuthResponseModel(
    val authResponseModel: AuthResponseModel,
    val isLoggedInToTeamWithPersonalData: Boolean
) : Serializable
