package data

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import kotlinx.coroutines.CoroutineDispatcher

/** The stored credentials, kept in [repository] and read on [dispatcher]. */
class CredentialStore(
    private val repository: InsensitiveKeyValueRepository,
    private val dispatcher: CoroutineDispatcher
)
