package com.server.auditor.ssh.client.synchronization.api.models.proxy

import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId

/** A proxy as sent in bulk: its identity is a path to a local row or a server id. */
data class ProxyBulk(val identityId: Any?)

/** A proxy as the cloud API gives it, with the server id of its identity. */
data class ProxyFullData(val identityId: WithRecourseId?)
