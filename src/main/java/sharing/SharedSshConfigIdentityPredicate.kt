/*
 * Matches shared SSH config identity links whose identityId equals the given one; both checks are
 * required for a true result.
 */
package sharing

import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel

internal class SharedSshConfigIdentityPredicate(
    private val targetIdentityId: Long
) : (SharedSshConfigIdentityDBModel) -> Boolean {

    override fun invoke(sshConfigIdentity: SharedSshConfigIdentityDBModel) =
        (sshConfigIdentity.identityId == targetIdentityId) &&
            sshConfigIdentity.isShared
}
