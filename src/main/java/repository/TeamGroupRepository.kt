package repository

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Reads what naming a new team group needs: the titles of the groups there are, and the hosts outside any group. */
class TeamGroupRepository(
    private val hostsAdapter: HostsDBAdapter,
    private val groupAdapter: GroupDBAdapter,
    private val dispatcher: CoroutineDispatcher,
) {

    sealed class LoadResult {
        class GroupParameters(val groupTitles: Set<String>, val ungroupedHostsCount: Int) : LoadResult()
    }

    suspend fun loadGroupParameters(): LoadResult.GroupParameters = withContext(dispatcher) {
        LoadResult.GroupParameters(
            groupAdapter.itemListWhichNotDeleted.map { it.title }.toSet(),
            hostsAdapter.itemListWhichNotDeleted.count { it.groupId == null },
        )
    }
}
