/*
 * Shares groups by local id in array order, each through GroupSyncRequest with its nested groups,
 * waiting for one before starting the next. The first missing group or failed share reports onFail
 * and stops; otherwise, including for an empty array, onShared follows.
 */
package sharing

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Shares groups with the account's team through the sharing engine ([GroupSyncRequest]), one after another. */
class GroupSharingInteractor(private val groupDBAdapter: GroupDBAdapter, private val callback: Callback) {

    interface Callback {
        fun onShared()
        fun onFail()
    }

    suspend fun shareGroups(groupIds: LongArray) {
        for (id in groupIds) {
            val group = groupDBAdapter.getItemByLocalId(id)
            if (group == null || !share(group)) {
                callback.onFail()
                return
            }
        }
        callback.onShared()
    }

    /**
     * Suspends until the share callback answers; an error's message is dropped.
     */
    private suspend fun share(group: com.server.auditor.ssh.client.database.models.GroupDBModel) = suspendCoroutine { done ->
        GroupSyncRequest().shareGroup(group, true, object : ShareResultCallback {
            override fun onSuccess(shareModel: ShareModel) = done.resume(true)
            override fun onError(errorMessage: String) = done.resume(false)
        })
    }
}
