/*
 * Deferred action that shares one group through groupSyncRequest.shareGroup when invoked, always
 * passing true as the flag.
 */
package sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal class ShareGroupAction(
    private val groupSyncRequest: GroupSyncRequest,
    private val group: GroupDBModel,
    private val resultCallback: ShareResultCallback
) : () -> Unit {

    override fun invoke() =
        groupSyncRequest.shareGroup(group, true, resultCallback)
}
