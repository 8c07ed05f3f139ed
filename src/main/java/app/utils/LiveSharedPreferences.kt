/*
 * SharedPreferences change callbacks become one shared flow of changed keys, and each
 * LivePreference handed out filters that flow by key. With WhileSubscribed, the listener is
 * registered only while some collector is active and is removed through awaitClose once the last
 * one stops. The flow replays nothing, so each LivePreference reads its own starting value.
 */
package app.utils

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn

internal class LiveSharedPreferences(
    val preferences: SharedPreferences,
    externalScope: CoroutineScope,
) {

    private val changedKeyFlow = callbackFlow<String> {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            trySendBlocking(key)
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose {
            preferences.unregisterOnSharedPreferenceChangeListener(
                listener
            )
        }
    }
        .shareIn(
            externalScope,
            SharingStarted.WhileSubscribed()
        )

    /**
     * Each call creates a new LivePreference on the shared flow; the stored value's type is not
     * checked against the default's type.
     */
    fun liveBoolean(
        key: String,
        defaultValue: Boolean,
    ) = LivePreference(
        changedKeyFlow = changedKeyFlow,
        preferences = preferences,
        key = key,
        defaultValue = defaultValue
    )

    fun liveString(
        key: String,
        defaultValue: String,
    ) = LivePreference(
        changedKeyFlow = changedKeyFlow,
        preferences = preferences,
        key = key,
        defaultValue = defaultValue
    )

}
