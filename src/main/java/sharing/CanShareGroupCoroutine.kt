/*
 * Wraps the sync request, group and result callback in a ShareGroupAction and hands it to
 * callback.onSuccess, which can run it later.
 */
package sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal fun canShareGroupCoroutine(
    callback: CanShareGroupCallback,
    groupSyncRequest: GroupSyncRequest,
    group: GroupDBModel,
    resultCallback: ShareResultCallback
) =
    callback.onSuccess(ShareGroupAction(groupSyncRequest, group, resultCallback))
