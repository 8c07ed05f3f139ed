package interactors

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/** Whether the plan screen was already shown for an ended plan, kept in [repository], so that it opens by itself once. */
class TrialPromoShowedInteractor(private val repository: InsensitiveKeyValueRepository) {

    fun isTrialPromoShowed(): Boolean = repository.getBoolean(KEY, false)

    fun setTrialPromoShowed(showed: Boolean) = repository.edit().putBoolean(KEY, showed).apply()

    private companion object {
        const val KEY = "trial_promo_showed"
    }
}
