package com.server.auditor.ssh.client.synchronization.api.models.identity

import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId

/** An identity as sent in bulk: its key is a path to a local row ("ssh_key/<local id>") or a server id. */
data class IdentityBulk(val sshKeyId: Any?, val localId: Long?, val remoteId: Long)

/** An identity as the cloud API gives it, with the server id of its key. */
data class IdentityFullData(val id: Int, val sshKeyId: WithRecourseId?)
