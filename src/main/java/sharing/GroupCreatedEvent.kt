package sharing

import com.server.auditor.ssh.client.database.models.GroupDBModel

/** A group as a row of the share lists. */
data class GroupCreatedEvent(val group: GroupDBModel)
