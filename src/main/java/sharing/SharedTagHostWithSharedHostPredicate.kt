/*
 * Matches shared tag-host links that belong to the given tag and whose host is present in
 * sharingData.hosts and is itself shared.
 */
package sharing

import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class SharedTagHostWithSharedHostPredicate(
    private val tag: TagDBModel,
    private val sharingData: SharingData
) : (TagHostDBModel) -> Boolean {

    /**
     * The indexOfKey check comes before the lookup, so a host id missing from hosts yields false
     * without reading an absent entry.
     */
    override fun invoke(tagHost: TagHostDBModel) =
        tagHost.isShared &&
            tagHost.tagId == tag.idInDatabase &&
            sharingData.hosts.indexOfKey(tagHost.hostId) >= 0 &&
            sharingData.hosts[tagHost.hostId].isShared
}
