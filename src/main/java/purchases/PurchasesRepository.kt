package purchases

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** The store purchases the cloud API has granted to the account. */
class PurchasesRepository(private val preferences: InsensitiveKeyValueRepository) {

    fun markAcknowledged(productId: String) =
        preferences.edit().putStringSet(ACKNOWLEDGED, acknowledged() + productId).apply()

    fun acknowledged(): Set<String> = preferences.getStringSet(ACKNOWLEDGED, null).orEmpty()

    private companion object {
        const val ACKNOWLEDGED = "acknowledged_purchases"
    }
}
