package storage

import android.content.SharedPreferences

/** Plain settings of the app's features, over the insensitive preferences. */
class InsensitiveKeyValueStore(preferences: SharedPreferences) : SharedPreferences by preferences {

    /** Whether the trial promo was shown. */
    val isShowed: Boolean
        get() = getBoolean(TRIAL_PROMO_SHOWED, false)

    fun markShowed() = edit().putBoolean(TRIAL_PROMO_SHOWED, true).apply()

    fun resetShowed() = edit().remove(TRIAL_PROMO_SHOWED).apply()

    private companion object {
        const val TRIAL_PROMO_SHOWED = "trial_promo_showed"
    }
}
