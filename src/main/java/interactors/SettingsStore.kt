package interactors

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** The user's settings, kept in [repository] as JSON written with [gson]. */
class SettingsStore(private val repository: InsensitiveKeyValueRepository, private val gson: Gson)
