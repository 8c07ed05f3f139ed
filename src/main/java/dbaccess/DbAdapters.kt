package dbaccess

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The tables of the user's own data (hosts, groups, keys, ...), read on [dispatcher]. */
class DbAdapters(private val dispatcher: CoroutineDispatcher, private vararg val adapters: DbAdapterAbstract<*>) {

    /** Whether any of the tables holds a row that is not deleted. */
    suspend fun hasPersonalData(): Boolean = withContext(dispatcher) {
        adapters.any { it.itemsCountWhichNotDeleted > 0 }
    }
}
