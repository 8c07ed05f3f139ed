package cloud

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Carries the cloud sync's requests through [syncServiceHelper]. */
class CloudSyncTransport(private val syncServiceHelper: SyncServiceHelper)
