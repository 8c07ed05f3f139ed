package cloud

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** Turns cloud-sync state to and from JSON with [gson], kept in [repository]. */
class CloudSerializer(private val repository: InsensitiveKeyValueRepository, private val gson: Gson)
