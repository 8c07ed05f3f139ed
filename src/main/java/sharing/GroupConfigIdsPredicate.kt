/*
 * Callable filter accepting a group only when its SSH and Telnet config ids both equal the
 * constructor's values.
 */
package sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

internal class GroupConfigIdsPredicate(
    private val sshConfigId: Long,
    private val telnetConfigId: Long
) : (GroupDBModel) -> Boolean {

    override fun invoke(group: GroupDBModel): Boolean {
        return group.sshConfigId == sshConfigId && group.telnetConfigId == telnetConfigId
    }
}
