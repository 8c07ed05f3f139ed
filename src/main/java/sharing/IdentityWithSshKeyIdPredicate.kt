/*
 * Matches identities that are shared and point at the given SSH key id; unshared identities never
 * match.
 */
package sharing

import com.server.auditor.ssh.client.database.models.IdentityDBModel

internal class IdentityWithSshKeyIdPredicate(
    private val targetSshKeyId: Long
) : (IdentityDBModel) -> Boolean {

    override fun invoke(identity: IdentityDBModel) =
        identity.isShared && (identity.sshKeyId == targetSshKeyId)
}
