package teams

import android.content.SharedPreferences
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/**
 * Tells [listener] whether the create-team promo is to be shown, from the app's plain settings,
 * now and whenever the setting changes.
 */
class InsensitiveKeyValueWatcher(
    private val repository: InsensitiveKeyValueRepository,
    private val listener: Listener,
) : SharedPreferences.OnSharedPreferenceChangeListener {

    interface Listener {
        fun onShowCreateTeamPromoReceived(show: Boolean)
    }

    fun watch() {
        repository.registerOnSharedPreferenceChangeListener(this)
        listener.onShowCreateTeamPromoReceived(repository.getBoolean(SHOW_CREATE_TEAM_PROMO, true))
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (key == SHOW_CREATE_TEAM_PROMO) listener.onShowCreateTeamPromoReceived(preferences.getBoolean(key, true))
    }

    companion object {
        const val SHOW_CREATE_TEAM_PROMO = "show_create_team_promo"
    }
}
