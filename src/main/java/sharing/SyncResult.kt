package sharing

import com.server.auditor.ssh.client.database.models.DbModelAbstract

/** The outcome of the sync that follows a share. */
sealed class SyncResult {
    data class Success(val modifiedObjects: List<DbModelAbstract>) : SyncResult()
    data class Error(val cause: Throwable?) : SyncResult()
}
