package com.server.auditor.ssh.client.synchronization.api.models.ssh.key

/** An SSH key as sent in bulk. */
data class SshKeyBulk(val localId: Long?, val remoteId: Long)

/** An SSH key as the cloud API gives it. */
data class SshKeyFullData(val id: Int)
