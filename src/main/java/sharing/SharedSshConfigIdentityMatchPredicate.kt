/*
 * Matches SSH config identity links for the given identity id, but only when the link is marked
 * shared; unshared links never match.
 */
package sharing

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

internal class SharedSshConfigIdentityMatchPredicate(
    private val targetIdentityId: Long
) : (SharedSshConfigIdentityDBModel) -> Boolean {

    override fun invoke(sshConfigIdentity: SharedSshConfigIdentityDBModel) =
        (sshConfigIdentity.identityId == targetIdentityId) &&
            sshConfigIdentity.isShared
}
