/*
 * Matches shared identities whose sshKeyId equals the given key id; both conditions must hold.
 */
package sharing

import com.server.auditor.ssh.client.database.models.IdentityDBModel

internal class IdentityWithSshKeyPredicate(
    private val targetSshKeyId: Long
) : (IdentityDBModel) -> Boolean {

    override fun invoke(identity: IdentityDBModel) =
        identity.isShared && (identity.sshKeyId == targetSshKeyId)
}
