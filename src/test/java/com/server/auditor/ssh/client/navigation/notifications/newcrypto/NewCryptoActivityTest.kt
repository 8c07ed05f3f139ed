package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class NewCryptoActivityTest {

    private val server = CloudApiServer()
    private val user = "user@example.com"

    @Before
    fun setUp() {
        server.start()
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
        server.passwords[user] = "correct-horse-9"
        server.newCryptoOffered += user
        server.inAppMessages[user] = mutableListOf(
            Gson().toJsonTree(mapOf("id" to 3, "deep_link" to "termius-message://migrate-to-new-crypto")) as JsonObject
        )
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The account's bulk data marks it for the move; the main screen's message opens the flow. */
    private fun openFromMainScreen(): NewCryptoActivity {
        AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync().get()
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val messages = ViewModelProvider(main)[InAppMessageRouterViewModel::class.java].inAppMessagesLiveData
        waitFor { messages.value != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewCryptoActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(NewCryptoActivity::class.java, intent).setup().get()
    }

    private fun NewCryptoActivity.continueWith(password: String) {
        findViewById<TextView>(R.id.enter_password_field).text = password
        findViewById<View>(R.id.next).performClick()
    }

    @Test
    fun rightPasswordMovesTheAccountAndClosesTheScreen() {
        val activity = openFromMainScreen()
        assertFalse(activity.findViewById<View>(R.id.next).isEnabled)

        activity.continueWith("correct-horse-9")

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress_view).visibility)
        waitFor { activity.isFinishing }
        assertTrue(TermiusStorage.getInstance().isNewCryptoMigrationDone())
        assertNotNull(server.newCryptoMigrations[user])
    }

    @Test
    fun wrongPasswordShowsTheErrorAndTooManyShowTheWait() {
        val activity = openFromMainScreen()
        val error = activity.findViewById<TextView>(R.id.error)

        activity.continueWith("wrong")
        waitFor { error.visibility == View.VISIBLE }
        assertEquals("Invalid password.", error.text.toString())
        repeat(4) {
            activity.continueWith("wrong $it")
            waitFor { error.visibility == View.VISIBLE }
        }
        activity.continueWith("correct-horse-9")

        waitFor { error.text.contains(Regex("\\d\\d:\\d\\d")) }
        assertFalse(activity.isFinishing)
        assertFalse(TermiusStorage.getInstance().isNewCryptoMigrationDone())
        assertNull(server.newCryptoMigrations[user])
    }
}
