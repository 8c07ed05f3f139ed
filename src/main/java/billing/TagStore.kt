package billing

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** Whether the store's billing can be offered on the plan screen for an ended plan, as kept in [repository]; off until set. */
class TagStore(private val repository: InsensitiveKeyValueRepository) {

    fun isAvailable(): Boolean = repository.getBoolean("billing_available", false)
}
