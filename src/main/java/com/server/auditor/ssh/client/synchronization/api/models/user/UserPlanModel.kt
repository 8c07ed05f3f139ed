package com.server.auditor.ssh.client.synchronization.api.models.user

/** The plan of the signed-in account, as analytics records it. */
data class UserPlanModel(val planType: String?, val userId: Int)
