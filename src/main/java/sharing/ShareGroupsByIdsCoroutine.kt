/*
 * Passes the accessible group ids to callback.onDataLoaded together with a ShareGroupsByIdsAction
 * built from the same array, so the caller gets the ids and can choose whether to invoke the
 * recursive share.
 */
package sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal fun shareGroupsByIdsCoroutine(
    callback: CanShareGroupCallback,
    accessibleGroupsIds: Array<Long>,
    groupSyncRequest: GroupSyncRequest,
    group: GroupDBModel,
    isForceSharing: Boolean,
    resultCallback: ShareResultCallback
) =
    callback.onDataLoaded(
        accessibleGroupsIds,
        ShareGroupsByIdsAction(groupSyncRequest,
            group,
            accessibleGroupsIds,
            isForceSharing,
            resultCallback))
