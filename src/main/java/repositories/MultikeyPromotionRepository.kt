package repositories

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Whether the multikey promotion (the screen telling multikey can't be used yet) was shown. */
class MultikeyPromotionRepository(private val preferences: SharedPreferences, private val dispatcher: CoroutineDispatcher) {

    suspend fun isPromotionShown(): Boolean = withContext(dispatcher) { preferences.getBoolean(KEY, false) }

    suspend fun markPromotionShown() = withContext(dispatcher) { preferences.edit().putBoolean(KEY, true).apply() }

    private companion object {
        const val KEY = "multikey_promotion_shown"
    }
}
