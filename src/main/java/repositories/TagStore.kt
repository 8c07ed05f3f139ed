package repositories

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** The tags' local state, kept in [repository]. */
class TagStore(private val repository: InsensitiveKeyValueRepository)
