/*
 * Matches shared telnet config identity links whose identityId equals the given one; both checks
 * must hold for a true result.
 */
package sharing

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class SharedTelnetConfigIdentityPredicate(
    private val targetIdentityId: Long
) : (SharedTelnetConfigIdentityDBModel) -> Boolean {

    override fun invoke(telnetConfigIdentity: SharedTelnetConfigIdentityDBModel) =
        (telnetConfigIdentity.identityId == targetIdentityId) &&
            telnetConfigIdentity.isShared
}
