package data

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.CoroutineDispatcher

/** Account values that are kept apart from the plain settings, kept in [repository] and read on [dispatcher]. */
class SecureStore(
    private val repository: InsensitiveKeyValueRepository,
    private val dispatcher: CoroutineDispatcher
)
