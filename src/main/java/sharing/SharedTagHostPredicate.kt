/*
 * Matches shared tag-host links whose tagId equals the given tag id.
 */
package sharing

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class SharedTagHostPredicate(
    private val targetTagId: Long
) : (TagHostDBModel) -> Boolean {

    override fun invoke(tagHost: TagHostDBModel) =
        tagHost.tagId == targetTagId && tagHost.isShared
}
