/*
 * Matches SSH config identity links by identity id alone; unlike the shared variants, it does not
 * check isShared.
 */
package sharing

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

internal class SshConfigIdentityIdPredicate(
    private val targetIdentityId: Long
) : (SharedSshConfigIdentityDBModel) -> Boolean {

    override fun invoke(sshConfigIdentity: SharedSshConfigIdentityDBModel) =
        sshConfigIdentity.identityId == targetIdentityId
}
