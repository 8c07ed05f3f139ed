/*
 * Drives the account's move to new crypto under Robolectric against a local cloud API server, from
 * the main screen through NewCryptoActivity. setUp gives the server a key, a password and an offer
 * of the move for the user, and queues an in-app message carrying the move's deep link.
 * openFromMainScreen syncs, starts the main screen, waits for the messages to load and opens the
 * activity from the intent the main screen started. Tests type into fields, click, and use waitFor
 * to run the main looper until the UI or server state changes. The timer tests advance the looper
 * clock with idleFor.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.MainScreenKit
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
import java.time.Duration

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

    /**
     * Polls every 10 ms and idles the main looper between checks so posted UI work runs. After
     * 5,000 ms check throws IllegalStateException("timed out").
     */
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
        // get() blocks until the sync completes, so the bulk data already marks the account before
        // the main screen starts.
        AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync().get()
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val messages = ViewModelProvider(main)[InAppMessageRouterViewModel::class.java].inAppMessagesLiveData
        // The intent is read only once the messages LiveData holds a value, after the main screen
        // has acted on the queued message.
        waitFor { messages.value != null }
        // The first activity the main screen started must be the move flow; any other screen fails
        // here.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewCryptoActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(NewCryptoActivity::class.java, intent).setup().get()
    }

    /**
     * Only sets the text and clicks; callers wait for the result themselves.
     */
    private fun NewCryptoActivity.continueWith(password: String) {
        findViewById<TextView>(R.id.enter_password_field).text = password
        findViewById<View>(R.id.next).performClick()
    }

    @Test
    fun rightPasswordMovesTheAccountAndClosesTheScreen() {
        val activity = openFromMainScreen()
        // Next starts disabled while the password field is empty.
        assertFalse(activity.findViewById<View>(R.id.next).isEnabled)

        activity.continueWith("correct-horse-9")

        // The progress view is checked right after the click, before any looper idling.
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
        // Four more wrong tries make five in all; the right password that follows then gets a wait
        // time instead of moving the account.
        repeat(4) {
            activity.continueWith("wrong $it")
            waitFor { error.visibility == View.VISIBLE }
        }
        activity.continueWith("correct-horse-9")

        // The regex matches two digits, a colon and two digits anywhere in the error, the wait
        // shown after too many tries.
        waitFor { error.text.contains(Regex("\\d\\d:\\d\\d")) }
        assertFalse(activity.isFinishing)
        assertFalse(TermiusStorage.getInstance().isNewCryptoMigrationDone())
        assertNull(server.newCryptoMigrations[user])
    }

    /** Opens the forgot-password step and waits for the stand-in to hold the emailed code. */
    private fun NewCryptoActivity.forgotPassword(): TextView {
        findViewById<View>(R.id.forgot_password).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val status = findViewById<TextView>(R.id.tv_body_three)
        waitFor { status.visibility == View.VISIBLE }
        // The label makes user the test's field, not a member of that name on the
        // NewCryptoActivity receiver.
        assertNotNull(server.resetCodes[this@NewCryptoActivityTest.user])
        return status
    }

    @Test
    fun forgotPasswordMovesTheAccountWithANewPassword() {
        val activity = openFromMainScreen()
        activity.forgotPassword()

        // The first element of the server's stored pair is the emailed code.
        activity.findViewById<TextView>(R.id.enter_verification_code_field).text = server.resetCodes[user]!!.first
        activity.findViewById<TextView>(R.id.enter_new_password_field).text = "Tr0ub4dor&3-lamp"
        val next = activity.findViewById<View>(R.id.btn_continue)
        waitFor { next.isEnabled }
        next.performClick()

        waitFor { activity.isFinishing }
        // The reset stores the new password on the server and completes the move with it.
        assertEquals("Tr0ub4dor&3-lamp", server.passwords[user])
        assertNotNull(server.newCryptoMigrations[user])
        assertTrue(TermiusStorage.getInstance().isNewCryptoMigrationDone())
    }

    @Test
    fun offlineForgotPasswordShowsTheNetworkErrorAndItsRetrySendsTheCode() {
        val activity = openFromMainScreen()
        server.down = true
        activity.findViewById<View>(R.id.forgot_password).performClick()
        // The lambda searches the view tree again on each call and returns the snackbar's text, or
        // null while none is shown.
        val snackbar = { MainScreenKit.views(activity.window.decorView).filterIsInstance<TextView>()
            .firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.text?.toString() }
        waitFor { snackbar() != null }
        assertEquals("No connection. Check your network and try again.", snackbar())
        assertNull(server.resetCodes[user])

        server.down = false
        val status = activity.findViewById<TextView>(R.id.tv_body_three)
        (status.text as Spanned).getSpans(0, status.text.length, ClickableSpan::class.java).single().onClick(status)
        waitFor { server.resetCodes[user] != null }
        waitFor { status.text.startsWith("We've sent a code to your email.") }
    }

    @Test
    fun wrongCodeIsInvalidWithAResendLinkAfterTheTimer() {
        val activity = openFromMainScreen()
        val status = activity.forgotPassword()
        // Picks a six-digit code that surely differs from the real one: whichever of the two fixed
        // strings the code is not.
        val wrong = if (server.resetCodes[user]!!.first == "000000") "111111" else "000000"

        activity.findViewById<TextView>(R.id.enter_verification_code_field).text = wrong
        activity.findViewById<TextView>(R.id.enter_new_password_field).text = "Tr0ub4dor&3-lamp"

        waitFor { status.text.startsWith("The code is not valid. You can ask for another in") }
        assertFalse(activity.findViewById<View>(R.id.btn_continue).isEnabled)
        // 31 seconds of looper time passes the 30-second resend timer, so the wait text turns into
        // the Resend link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals("The code is not valid. Resend", status.text.toString())
        assertEquals(1, (status.text as Spanned).getSpans(0, status.text.length, ClickableSpan::class.java).size)
        assertNull(server.newCryptoMigrations[user])
    }

    @Test
    fun resendTimerCountsDownToAResendLinkAndTheCodeIsTrimmed() {
        val activity = openFromMainScreen()
        val status = activity.forgotPassword()
        assertEquals("We've sent a code to your email. You can ask for another in 30 s.", status.text.toString())

        // One second takes the count from 30 to 29. The next 30 seconds run past zero and replace
        // the count with the Resend link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("We've sent a code to your email. You can ask for another in 29 s.", status.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("We've sent a code to your email. Didn't get it? Resend", status.text.toString())
        val resend = (status.text as Spanned).getSpans(0, status.text.length, ClickableSpan::class.java).single()

        val code = activity.findViewById<TextView>(R.id.enter_verification_code_field)
        // Spaces typed around the code are trimmed from the field's text.
        code.text = " 12 "
        assertEquals("12", code.text.toString())

        // The old code is removed so the wait at 413 passes only once Resend makes the server
        // store a new one.
        server.resetCodes.remove(user)
        resend.onClick(status)
        waitFor { server.resetCodes[user] != null }
    }
}
