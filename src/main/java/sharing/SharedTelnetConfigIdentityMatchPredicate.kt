/*
 * Matches telnet config identity links for the given identity id, but only when the link is marked
 * shared; unshared links never match.
 */
package sharing

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class SharedTelnetConfigIdentityMatchPredicate(
    private val targetIdentityId: Long
) : (SharedTelnetConfigIdentityDBModel) -> Boolean {

    override fun invoke(telnetConfigIdentity: SharedTelnetConfigIdentityDBModel) =
        (telnetConfigIdentity.identityId == targetIdentityId) &&
            telnetConfigIdentity.isShared
}
