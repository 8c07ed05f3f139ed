package mappers

import com.server.auditor.ssh.client.database.models.GroupDBModel

/** Holds in memory the groups a team flow is about to share. */
class TeamMemberMapper {
    private val groups = mutableListOf<GroupDBModel>()

    fun getGroups(): List<GroupDBModel> = groups.toList()

    fun clear() = groups.clear()

    fun add(group: GroupDBModel) = groups.add(group)
}
