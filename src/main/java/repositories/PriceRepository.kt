package repositories

import keyvalue.KeyValueStorage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** What the plan screen asks of the account's stored state, read from [storage] on [ioDispatcher]. */
class PriceRepository(private val storage: KeyValueStorage, private val ioDispatcher: CoroutineDispatcher) {

    /** How many members the account's team has, as the last profile sync stored it. */
    suspend fun getTeamCount(): Int = withContext(ioDispatcher) { teamCount(storage) }

    companion object {
        const val TEAM_MEMBERS_COUNT = "team_members_count"

        fun teamCount(storage: KeyValueStorage): Int =
            storage.getEncrypted(TEAM_MEMBERS_COUNT, null)?.let { String(it).toIntOrNull() } ?: 0
    }
}
