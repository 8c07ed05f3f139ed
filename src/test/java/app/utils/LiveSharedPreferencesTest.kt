/*
 * Checks that liveBoolean from LiveSharedPreferences delivers its own key's values to the main
 * thread and ignores writes to other keys. The prefs wrapper delegates everything to a real
 * SharedPreferences but counts down a latch when a change listener registers. Because registration
 * happens through a scope on Dispatchers.Default, the test writes only after that latch opens.
 */
package app.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveSharedPreferencesTest {

    private val real = RuntimeEnvironment.getApplication()
        .getSharedPreferences("live", Context.MODE_PRIVATE)
    private val listening = CountDownLatch(1)
    private val prefs = object : SharedPreferences by real {
        override fun registerOnSharedPreferenceChangeListener(l: SharedPreferences.OnSharedPreferenceChangeListener) {
            real.registerOnSharedPreferenceChangeListener(l)
            listening.countDown()
        }
    }

    /**
     * Runs the main looper until the last observed value equals last, for up to 200 rounds of 10
     * ms. On timeout it returns quietly and leaves the failure to the final list assertion.
     */
    private fun awaitOnMain(values: List<Boolean?>, last: Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (values.last() == last) return
            Thread.sleep(10)
        }
    }

    @Test
    fun aLiveBooleanFollowsItsOwnKeyOnly() {
        val scope = CoroutineScope(Dispatchers.Default)
        val live = LiveSharedPreferences(prefs, scope).liveBoolean("k", false)
        val values = mutableListOf<Boolean?>()
        // observeForever needs no lifecycle owner; the initial false is the first value recorded.
        live.observeForever { values += it }
        assertTrue(listening.await(2, TimeUnit.SECONDS))

        prefs.edit().putBoolean("k", true).commit()
        awaitOnMain(values, true)
        // A write to another key must add nothing, so the expected list holds three values, not
        // four.
        prefs.edit().putString("other", "x").commit()
        prefs.edit().putBoolean("k", false).commit()
        awaitOnMain(values, false)

        assertEquals(listOf(false, true, false), values)
        scope.cancel()
    }
}
