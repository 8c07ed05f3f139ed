package com.server.auditor.ssh.client.contracts.teamtrial

import java.io.Serializable

/**
 * What the team trial shares once the team exists: the group (by id, or a new one of the given name
 * when the id is -1), how it came to be shared (`GROUP_SHARING`, `HOST_SHARING`) and the team's name.
 */
data class CreateTeamTrialSharingData(
    var sharingGroupId: Long,
    var sharingGroupName: String,
    var sharingType: String,
    var isExistingGroupForHost: Boolean,
    var teamName: String = "",
) : Serializable
