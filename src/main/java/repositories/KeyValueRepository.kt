package repositories

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** The app's plain settings, kept in [repository]. */
class KeyValueRepository(private val repository: InsensitiveKeyValueRepository)
