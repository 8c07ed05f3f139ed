package com.server.auditor.ssh.client.models

/** The stage of the team trial's creation that failed, and so is the one a retry repeats. */
enum class CreateTeamTrialFailedRequest {
    SignIn,
    SignUp,
    TeamCreation,
    Sharing,
}
