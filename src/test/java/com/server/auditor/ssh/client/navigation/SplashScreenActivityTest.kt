/*
 * Checks when the splash screen hands over to SshNavigationDrawerActivity. started drains the
 * splash's recorded starts and drops lock-screen starts, so each test sees only the hand-over. One
 * test lets startup report ready at once. The other holds startup in its starting state and moves
 * the main looper's clock up to the timeout.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Looper
import com.server.auditor.ssh.client.app.AppStartupNotifier
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    /** The screens started since the last call, less the lock screen that each start checks for. */
    private fun started(splash: SplashScreenActivity) = generateSequence { shadowOf(splash).nextStartedActivity }
        .filter { it.component?.className != PinScreenActivity::class.java.name }.toList()

    @Test
    fun opensMainScreenWhenStartupIsReady() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()

        val next = started(splash).single()
        assertEquals(SshNavigationDrawerActivity::class.java.name, next.component?.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(splash.isFinishing)
        // Read with a default of true, so false means the splash wrote the first-launch flag.
        assertFalse(
            TermiusStorage.getInstance().insensitiveKeyValueRepository
                .getBoolean("is_app_launched_first_time", true)
        )
    }

    @Test
    fun opensMainScreenAfterTimeoutWhenStartupNeverReports() {
        AppStartupNotifier.notifyStarting()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()

        // At 4 900 ms into a startup that never reports, nothing has started and the splash is
        // still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4_900))
        assertEquals(emptyList<Intent>(), started(splash))
        assertFalse(splash.isFinishing)

        // Another 100 ms reaches 5 000 ms, when the splash stops waiting and opens the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = started(splash).single()
        assertEquals(SshNavigationDrawerActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }
}
