package connections

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.CoroutineScope

/** The recent connections, kept in [repository]; its writes run in [scope]. */
class RecentConnectionStore(
    private val repository: InsensitiveKeyValueRepository,
    private val scope: CoroutineScope
)
