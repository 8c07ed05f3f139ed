/*
 * Reassigns the given hosts to a group, saves each, then shares that group; any exception becomes
 * an error message sent to the callback on the main thread.
 */
package sharing

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SharingHelper.moveHostsToGroup(
    hostIds: Array<Long>,
    group: GroupDBModel,
    shareChildren: Boolean,
    callback: ShareResultCallback
) {
    try {
        // All lookups and casts finish before any write, so a bad id aborts with nothing saved.
        hostIds
            .map { getHostDao().getItemByLocalId(it) as HostDBModel }
            .onEach { host ->
                host.groupId = group.idInDatabase
                getHostWriter().putItem(host)
            }

        shareGroup(group, shareChildren, callback)
    } catch (error: Exception) {
        withContext(Dispatchers.Main) {
            callback.onError(error.message
                ?: TermiusApplication.getAppContext().getString(R.string.unknown_error_happened_while_sharing))
        }
    }
}
