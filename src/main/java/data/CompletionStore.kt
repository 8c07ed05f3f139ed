package data

import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter

/** The terminal's completion entries, kept in the database through [adapter]. */
class CompletionStore(private val adapter: CompletionDBAdapter)
