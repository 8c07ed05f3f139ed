/*
 * Robolectric tests of the screen that forces an app update, run against a local CloudApiServer.
 * setUp starts the server and stores an ApiKey the server knows, so the app runs signed in, and
 * tearDown stops it. updateScreenFromMainScreen raises the server's minimalVersion, builds the
 * main screen, polls the application's started intents for an UpdateInfoActivity intent, and
 * builds that activity from it. Each test then presses install, back or logout on that screen, or
 * checks that the screen started on its own does not start itself again.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class UpdateInfoActivityTest {

    /** A device with Google Play services: the library itself finds none under Robolectric. */
    @Implements(GoogleApiAvailability::class)
    class PlayServicesOnDevice {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    }

    private val server = CloudApiServer()
    private val user = "user@example.com"

    @Before
    fun setUp() {
        server.start()
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Checks the condition first, then sleeps 10 ms and idles the main looper, so work posted from
     * the server's threads runs on each round. Past the 5-second deadline check() throws
     * IllegalStateException, which the last test relies on.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The cloud API refuses the main screen's requests as too old an app: the update screen opens over it. */
    private fun updateScreenFromMainScreen(): UpdateInfoActivity {
        server.minimalVersion = "99.0"
        Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitFor {
            // Each poll drains the queue: nextStartedActivity gives null once it is empty, which
            // ends the sequence, and intents started before the update one are dropped.
            intent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == UpdateInfoActivity::class.java.name }
            intent != null
        }
        // Built from the caught intent, so the activity gets whatever extras the main screen put
        // into it.
        val activity = Robolectric.buildActivity(UpdateInfoActivity::class.java, intent).setup().get()
        assertEquals(R.id.updateTheAppFragment, Navigation.findNavController(activity, R.id.main_content).currentDestination?.id)
        return activity
    }

    @Test
    @Config(shadows = [PlayServicesOnDevice::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun outdatedAppShowsTheUpdateScreenWhoseInstallOpensTheStore() {
        val activity = updateScreenFromMainScreen()

        // Back must leave the screen open.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.install_update_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.server.auditor.ssh.client", store.dataString)
    }

    @Test
    fun withoutPlayServicesInstallShowsTheError() {
        val activity = updateScreenFromMainScreen()

        // No shadow is configured here, so the library reports no Play services and install shows
        // the error text instead of starting an activity.
        activity.findViewById<View>(R.id.install_update_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val error = activity.getString(R.string.update_the_app_play_services_error)
        assertNotNull(activity.window.decorView.findViewWithText(error))
    }

    @Test
    fun logOutConfirmedSignsOutAndLeavesForTheMainScreen() {
        val activity = updateScreenFromMainScreen()

        activity.findViewById<View>(R.id.logout_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The view is looked up again after the idle, so this click reaches whichever view carries
        // logout_button once the first click has been handled.
        activity.findViewById<View>(R.id.logout_button).performClick()

        // Sign-out finishes off the main thread, hence the wait before checking that the stored
        // key is gone and that the main screen was started.
        waitFor { activity.isFinishing }
        assertNull(TermiusStorage.getInstance().apiKey)
        assertEquals(SshNavigationDrawerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theUpdateScreenAsksForNothingThatWouldOpenItAgain() {
        server.minimalVersion = "99.0"
        Robolectric.buildActivity(UpdateInfoActivity::class.java).setup()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The refusal of an in-app message request would open it again, and so on without end.
        val again = { generateSequence { app.nextStartedActivity }.any { it.component?.className == UpdateInfoActivity::class.java.name } }
        // Passes only by timing out: if an UpdateInfoActivity start showed up within 5 seconds,
        // waitFor would return normally and assertThrows would fail.
        assertThrows(IllegalStateException::class.java) { waitFor(again) }
    }

    /**
     * Depth-first search: returns this view if it is a TextView with exactly that text, otherwise
     * the first match among a ViewGroup's children in order, and null for any other view.
     */
    private fun View.findViewWithText(text: String): View? =
        if (this is TextView && this.text.toString() == text) this
        else (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findViewWithText(text) } }
}
