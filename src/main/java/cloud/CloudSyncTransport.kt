package cloud

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Carries the cloud sync's requests through [syncServiceHelper]. */
class CloudSyncTransport(private val syncServiceHelper: SyncServiceHelper) {

    /** Sends the local changes and applies the server's, in the background. */
    fun startFullSync() = syncServiceHelper.startFullSync()

    /** Stores the account's profile (its plan) and its bulk data, in the background. */
    fun startProfileAndBulkSync() = syncServiceHelper.startProfileAndBulkSync()
}
