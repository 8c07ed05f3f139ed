package syncservice

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Stops the cloud sync of the account that was signed in before. */
class SyncServiceWrapper(private val syncServiceHelper: SyncServiceHelper) {

    fun shutdown(waitForRunning: Boolean) = syncServiceHelper.shutdown(waitForRunning)
}
