/*
 * Callable filter accepting a host only when its SSH and Telnet config ids both equal the
 * constructor's values.
 */
package sharing

import com.server.auditor.ssh.client.database.models.HostDBModel

internal class HostConfigIdsPredicate(
    private val sshConfigId: Long,
    private val telnetConfigId: Long
) : (HostDBModel) -> Boolean {

    override fun invoke(host: HostDBModel): Boolean {
        return host.sshConfigId == sshConfigId && host.telnetConfigId == telnetConfigId
    }
}
