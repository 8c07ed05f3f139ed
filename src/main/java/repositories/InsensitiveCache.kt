package repositories

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** Account state cached in [repository]. */
class InsensitiveCache(private val repository: InsensitiveKeyValueRepository) {

    /** Whether the account's subscription is active; false until it is stored. */
    val isSubscriptionActive: Boolean
        get() = repository.getBoolean("is_subscription_active", false)
}
