package serialization

import com.server.auditor.ssh.client.database.models.SshKeyDBModel

/** The text of a key's exported file: its public key, in the OpenSSH one-line form it is stored in. */
object KeySerializer {

    fun serialize(key: SshKeyDBModel): String = key.publicKey.orEmpty().trim() + "\n"
}
