package cloud

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Builds the cloud sync's requests for [syncServiceHelper]. */
class CloudSyncRequestBuilder(private val syncServiceHelper: SyncServiceHelper)
