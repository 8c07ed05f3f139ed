package com.server.auditor.ssh.client.synchronization.api.submodels

/** A reference to another row of the cloud API, by its server id. */
data class WithRecourseId(val id: Int)
