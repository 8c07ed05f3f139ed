package sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

/** A group with the groups nested in it. */
data class GroupTree(val group: GroupDBModel, val children: List<GroupTree>)
