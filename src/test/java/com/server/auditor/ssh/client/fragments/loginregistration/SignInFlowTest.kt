/*
 * Drives LoginActivity's email sign-in under Robolectric against a local CloudApiServer, starting
 * from the main screen's account entry. Each test seeds the server's passwords, two-factor phones
 * or OTP codes, then walks the screens with click and type, which look up views on the navigation
 * destination shown at that moment and idle the main looper. Server replies arrive asynchronously,
 * so idleUntil polls until the expected state appears. Only then does each test assert on the
 * destination, field errors, the activity result and what TermiusStorage kept. setUp must run
 * first, because every helper reads the activity it builds.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.MainScreenKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {

    /**
     * A fresh server exists per test instance; setUp starts it and tearDown stops it. Its maps are
     * the accounts the app can sign into.
     */
    private val server = CloudApiServer()
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server.start()
        // The one account every test signs into; the wrong-password test relies on this stored
        // password differing from the one it types.
        server.passwords["user@example.com"] = "correct-horse-9"
        // Signed out, the main screen's account entry starts the login flow.
        val main = MainScreenKit.open(R.id.drawer_account)
        // nextStartedActivity pops one intent per call and yields null when none remain, which
        // ends the sequence. first skips unrelated intents and throws NoSuchElementException if
        // LoginActivity was never started.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == LoginActivity::class.java.name }
        // setup() runs create, start and resume, so the first screen of the login graph is shown
        // and screen() can find its views.
        activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls for up to five seconds, idling the main looper every 10 ms so replies posted to it
     * run. A timeout returns quietly, leaving the next assertion to report it. The final idle
     * flushes work posted after the condition turned true.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val navController get() = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController

    /**
     * The NavHostFragment's own primary navigation fragment is the destination now shown, so each
     * call finds views on the current screen rather than on one looked up earlier.
     */
    private fun screen() = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun click(id: Int) {
        screen().findViewById<View>(id).performClick()
        // Idling after the click lets navigation and posted UI updates finish before the next
        // lookup.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(id: Int, text: String) {
        screen().findViewById<EditText>(id).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Goes from the chooser through the email option and email entry to the unlock screen; the
     * assert stops the test early if any step navigated elsewhere.
     */
    private fun toUnlockStep() {
        click(R.id.sign_in_button)
        click(R.id.continue_with_email_button)
        type(R.id.email_edit_text, "user@example.com")
        click(R.id.continue_button)
        assertEquals(R.id.unlockYourTermiusVaultScreen, navController.currentDestination?.id)
    }

    /**
     * Only presses login; each caller waits for the server's reply in its own way.
     */
    private fun signInWith(password: String) {
        toUnlockStep()
        type(R.id.password_edit_text, password)
        click(R.id.login_button)
    }

    @Test
    fun signsInWithEmailAndMasterPassword() {
        signInWith("correct-horse-9")
        idleUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
        val key = TermiusStorage.getInstance().apiKey
        assertNotNull(key)
        // The server maps each issued key to its email, so this checks that the stored key belongs
        // to this account.
        assertEquals("user@example.com", server.keys[key!!.key])
        assertEquals("correct-horse-9", TermiusStorage.getInstance().masterPassword)
    }

    @Test
    fun wrongPasswordShowsTheErrorAndKeepsNoKey() {
        signInWith("wrong-horse")
        val layout = screen().findViewById<TextInputLayout>(R.id.password_input_layout)
        // Waits for the server's rejection to reach the password field as an error.
        idleUntil { layout.error != null }

        assertEquals("Invalid username or password.", layout.error)
        assertFalse(activity.isFinishing)
        assertFalse(TermiusStorage.getInstance().isLoggedIn)
    }

    @Test
    fun twoFactorAccountSignsInWithTheCodeAndRejectsAWrongOne() {
        // Giving the account a phone and an OTP code is what makes the test expect the two-factor
        // screen after the password.
        server.twoFactorPhones["user@example.com"] = "+15555550100"
        server.otpCodes["user@example.com"] = "482913"
        signInWith("correct-horse-9")
        idleUntil { navController.currentDestination?.id == R.id.loginRequireTwoFactorCode }
        assertEquals(R.id.loginRequireTwoFactorCode, navController.currentDestination?.id)

        // A code other than 482913 must leave the user signed out and still on the code screen;
        // the right code then finishes on the same screen.
        type(R.id.code_edit_text, "000000")
        click(R.id.continue_button)
        val layout = screen().findViewById<TextInputLayout>(R.id.code_input_layout)
        idleUntil { layout.error != null }
        assertEquals("Invalid two-factor code.", layout.error)
        assertFalse(TermiusStorage.getInstance().isLoggedIn)

        type(R.id.code_edit_text, "482913")
        click(R.id.continue_button)
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
        assertTrue(TermiusStorage.getInstance().isLoggedIn)
    }

    @Test
    fun forgotPasswordSendsTheResetLinkToAValidEmailOnly() {
        toUnlockStep()
        click(R.id.secondary_button)
        // The reset dialog's email field is expected to be prefilled with the email entered before
        // the unlock step.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val email = dialog.findViewById<EditText>(R.id.email_edit_text)!!
        assertEquals("user@example.com", email.text.toString())

        // "abc" is no valid email, so the dialog must show an error and stay open.
        email.setText("abc")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(dialog.findViewById<TextInputLayout>(R.id.email_input_layout)!!.error)
        assertTrue(dialog.isShowing)

        email.setText("user@example.com")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both conditions are needed, since the snackbar appears only after the server has
        // recorded the reset.
        idleUntil { server.passwordResets.isNotEmpty() && snackbarText() != null }
        assertFalse(dialog.isShowing)
        assertEquals(listOf("user@example.com"), server.passwordResets)
        assertEquals(activity.getString(R.string.toast_password_reset_instructions), snackbarText())
    }

    /**
     * Searches every view under the decor view for the Material snackbar's text view and yields
     * null while no snackbar is shown.
     */
    private fun snackbarText(): String? = MainScreenKit.views(activity.window.decorView)
        .filterIsInstance<TextView>().firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.text?.toString()
}
