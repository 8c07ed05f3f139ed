/*
 * Matches tag-host links for the given tag id that are marked shared.
 */
package sharing

import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class SharedTagHostMatchPredicate(
    private val targetTagId: Long
) : (TagHostDBModel) -> Boolean {

    override fun invoke(tagHost: TagHostDBModel) =
        tagHost.tagId == targetTagId && tagHost.isShared
}
