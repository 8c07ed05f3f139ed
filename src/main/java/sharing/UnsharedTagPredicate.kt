/*
 * True for a shared tag when filtering sharingData.tagHosts with
 * SharedTagHostWithSharedHostPredicate gives an empty result, meaning no shared link ties it to a
 * shared host.
 */
package sharing

import com.server.auditor.ssh.client.database.models.TagDBModel

internal class UnsharedTagPredicate(
    private val sharingData: SharingData
) : (TagDBModel) -> Boolean {

    override fun invoke(tag: TagDBModel) =
        tag.isShared &&
        SharingFilter.filter(
            sharingData.tagHosts,
            SharedTagHostWithSharedHostPredicate(tag, sharingData)
        )
        .isEmpty()
}
