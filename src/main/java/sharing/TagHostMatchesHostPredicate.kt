/*
 * Matches a host that is shared and whose database id equals the hostId of the fixed tag-host
 * link.
 */
package sharing

import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel

internal class TagHostMatchesHostPredicate(
    private val tagHost: TagHostDBModel
) : (HostDBModel) -> Boolean {

    override fun invoke(host: HostDBModel) =
        tagHost.hostId == host.idInDatabase && host.isShared
}
