package com.server.auditor.ssh.client.synchronization.api.models.user

import com.google.gson.annotations.SerializedName

/** The cloud API's answer to a new team trial: the team and the id of its owner. */
class TrialResponse(
    val team: BulkAccountResponse.Team,
    @SerializedName("user_id") val userId: Int,
)
