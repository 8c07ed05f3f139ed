package sync

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Asks for a sync of the account's data with the cloud API. */
class SyncInteractor(private val syncServiceHelper: SyncServiceHelper) {

    /** Starts a full sync, or (when not [full]) one of the profile and account data only. */
    fun requestSync(full: Boolean) {
        if (full) syncServiceHelper.startFullSync() else syncServiceHelper.startProfileAndBulkSync()
    }
}
