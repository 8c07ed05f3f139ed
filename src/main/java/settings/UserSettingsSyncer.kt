package settings

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** Keeps the settings a new account starts with: whether it came through the promo flow. */
class UserSettingsSyncer(private val preferences: InsensitiveKeyValueRepository) {

    fun update(isPromoFlow: Boolean) = preferences.edit().putBoolean(PROMO_FLOW, isPromoFlow).apply()

    private companion object {
        const val PROMO_FLOW = "signed_up_in_promo_flow"
    }
}
