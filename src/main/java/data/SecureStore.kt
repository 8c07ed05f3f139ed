package data

import android.content.SharedPreferences
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import kotlinx.coroutines.CoroutineDispatcher

/** Account values that are kept apart from the plain settings, kept in [repository] and read on [dispatcher]. */
class SecureStore(
    private val repository: InsensitiveKeyValueRepository,
    private val dispatcher: CoroutineDispatcher
) {

    /** The account's plan as the cloud API's profile gave it at the last profile sync; null before one and after sign-out. */
    var plan: Plan?
        get() = repository.getString(PLAN_TYPE, null)?.let {
            Plan(it, repository.getLong(PLAN_UNTIL, 0), repository.getBoolean(PLAN_EXPIRED, false))
        }
        set(plan) {
            repository.edit().putString(PLAN_TYPE, plan?.type).putLong(PLAN_UNTIL, plan?.until ?: 0)
                .putBoolean(PLAN_EXPIRED, plan?.expired == true).apply()
        }

    /** Whether the account's email is verified, as the profile said at the last profile sync. */
    var isEmailVerified: Boolean
        get() = repository.getBoolean(EMAIL_VERIFIED, false)
        set(verified) = repository.edit().putBoolean(EMAIL_VERIFIED, verified).apply()

    /** Whether the account signs in with two-factor authentication, as the profile said at the last profile sync. */
    var isTwoFactorEnabled: Boolean
        get() = repository.getBoolean(TWO_FACTOR_ENABLED, false)
        set(enabled) = repository.edit().putBoolean(TWO_FACTOR_ENABLED, enabled).apply()

    /** Calls [listener] with the changed key on each change of these values, while registered. */
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        repository.registerOnSharedPreferenceChangeListener(listener)

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        repository.unregisterOnSharedPreferenceChangeListener(listener)

    /** [type] as the cloud API names it (`free`, `pro`, `trial`, `team_owner`, ...); [until] in epoch milliseconds. */
    data class Plan(val type: String, val until: Long, val expired: Boolean) {
        /** The plan's period: it has ended once the server says [expired] or [until] has passed. */
        val period get() = SubscriptionPeriod(until, expired)
    }

    companion object {
        /** The start of the plan's keys. */
        const val PLAN_KEY_PREFIX = "plan_"
        private const val PLAN_TYPE = "plan_type"
        private const val PLAN_UNTIL = "plan_until"
        private const val PLAN_EXPIRED = "plan_expired"
        private const val EMAIL_VERIFIED = "account_email_verified"
        private const val TWO_FACTOR_ENABLED = "account_two_factor_enabled"
    }
}
