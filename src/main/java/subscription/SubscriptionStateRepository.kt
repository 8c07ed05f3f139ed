package subscription

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** Whether a store subscription is active for the account, as the last restore found. */
class SubscriptionStateRepository(private val preferences: InsensitiveKeyValueRepository) {

    fun setActive(active: Boolean) = preferences.edit().putBoolean(ACTIVE, active).apply()

    fun isActive() = preferences.getBoolean(ACTIVE, false)

    private companion object {
        const val ACTIVE = "store_subscription_active"
    }
}
