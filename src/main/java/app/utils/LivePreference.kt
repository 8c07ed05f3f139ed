/*
 * LiveData mirrors one SharedPreferences key. On activation it reads the stored value, or
 * defaultValue when the key is absent, then collects the shared changed-key flow on a background
 * dispatcher and re-reads whenever the emitted key matches. Deactivation cancels that collection,
 * and the next activation starts a new one.
 */
package app.utils

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class LivePreference<T>(
    private val changedKeyFlow: SharedFlow<String>,
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: T,
) : MutableLiveData<T>() {

    private var collectJob: Job? = null

    override fun onActive() {
        super.onActive()
        value = preferences.all.getOrElse(key) { defaultValue } as T?
        collectJob = CoroutineScope(Dispatchers.Default).launch {
            changedKeyFlow.collect(LivePreferenceObserver())
        }
    }

    override fun onInactive() {
        super.onInactive()
        collectJob?.cancel()
    }

    private inner class LivePreferenceObserver : FlowCollector<String> {
        override suspend fun emit(value: String) {
            onKeyChanged(value)
        }

        suspend fun onKeyChanged(key: String) {
            if (key == this@LivePreference.key) {
                // postValue is used because this runs on a Default dispatcher thread, not the main
                // thread.
                postValue(preferences.all.getOrElse(key) { defaultValue } as T?)
            }
        }
    }

}
