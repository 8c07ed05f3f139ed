package keyvalue

import android.content.SharedPreferences
import android.util.Base64

/**
 * The app's store of byte values, kept in [preferences]. The values are kept as they are given:
 * a backend that encrypts them overrides these members.
 */
open class KeyValueStorage(private val preferences: SharedPreferences) {

    /** The value stored under [key], or [defaultValue] when there is none. */
    open fun getEncrypted(key: String, defaultValue: ByteArray?): ByteArray? =
        preferences.getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: defaultValue

    open fun putEncrypted(key: String, value: ByteArray) {
        preferences.edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply()
    }

    open fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /** Prepares the backend (its keys) before first use; the values as given need nothing. */
    open fun initialize() {
    }
}
