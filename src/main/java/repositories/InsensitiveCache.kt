package repositories

import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** Account state cached on the device. */
class InsensitiveCache(private val repository: InsensitiveKeyValueRepository) {

    /** Whether the account's plan, as the profile sync stored it, is still running. */
    val isSubscriptionActive: Boolean
        get() = AppComponents2.instance.secureStore.plan?.let { !it.period.isExpired() } == true
}
