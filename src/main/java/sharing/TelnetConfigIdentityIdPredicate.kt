/*
 * Matches telnet config identity links by identity id alone; unlike the shared variants, it
 * ignores isShared.
 */
package sharing

import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel

internal class TelnetConfigIdentityIdPredicate(
    private val targetIdentityId: Long
) : (SharedTelnetConfigIdentityDBModel) -> Boolean {

    override fun invoke(telnetConfigIdentity: SharedTelnetConfigIdentityDBModel) =
        telnetConfigIdentity.identityId == targetIdentityId
}
