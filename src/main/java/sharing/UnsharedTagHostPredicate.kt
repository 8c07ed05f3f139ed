/*
 * True for a shared tag-host link when filtering sharingData.hosts with
 * TagHostMatchesHostPredicate gives an empty result, meaning no shared host has its hostId.
 */
package sharing

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class UnsharedTagHostPredicate(
    private val sharingData: SharingData
) : (TagHostDBModel) -> Boolean {

    override fun invoke(it: TagHostDBModel) = it.isShared &&
        SharingFilter.filter(
            sharingData.hosts,
            TagHostMatchesHostPredicate(it)
        )
        .isEmpty()
}
