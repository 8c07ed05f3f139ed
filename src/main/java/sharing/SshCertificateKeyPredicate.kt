/*
 * Callable filter accepting a certificate only when its keyId equals the idInDatabase of the SSH
 * key passed in.
 */
package sharing

import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

internal class SshCertificateKeyPredicate(
    private val sshKey: SshKeyDBModel
) : (SshCertificateDBModel) -> Boolean {

    override fun invoke(certificate: SshCertificateDBModel): Boolean {
        return certificate.keyId == sshKey.idInDatabase
    }
}
