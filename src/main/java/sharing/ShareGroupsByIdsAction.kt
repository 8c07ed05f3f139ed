/*
 * Deferred action that, when invoked, calls groupSyncRequest.shareGroupRecursively and passes the
 * group, the accessible group ids and the force flag through unchanged.
 */
package sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal class ShareGroupsByIdsAction(
    private val groupSyncRequest: GroupSyncRequest,
    private val group: GroupDBModel,
    private val accessibleGroupsIds: Array<Long>,
    private val isForceSharing: Boolean,
    private val resultCallback: ShareResultCallback
) : () -> Unit {

    override fun invoke() =
        groupSyncRequest.shareGroupRecursively(
            group,
            accessibleGroupsIds,
            isForceSharing,
            resultCallback
        )
}
