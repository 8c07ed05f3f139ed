/*
 * Drives account creation in LoginActivity under Robolectric, with CloudApiServer holding accounts
 * and BreachRangeServer answering breached-password lookups. setUp starts from a first launch of
 * the drawer activity, takes the LoginActivity intent it started and pages through four welcome
 * slides to the sign-up chooser. Each test then enters an email, reaches the password step and
 * types a password whose strength gates Continue. The tests cover a finished sign-up with stored
 * keys and flags, a breach message that survives a configuration change, the existing-account
 * dialog leading to sign-in, and a failed device integrity check creating no account.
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
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.NavigationFinishHandlerActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import servers.BreachRangeServer
import servers.CloudApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignUpFlowTest {

    private val server = CloudApiServer()
    /**
     * Answers the breach check that the password screen runs.
     */
    private val breaches = BreachRangeServer()
    private lateinit var activity: FragmentActivity
    /**
     * Kept so the breach test can push a configuration change through the same activity.
     */
    private lateinit var login: ActivityController<LoginActivity>

    @Before
    fun setUp() {
        server.start()
        breaches.start()
        // A first start opens the login flow at the welcome slides; the last one leads to sign-up (109).
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == LoginActivity::class.java.name }
        login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        activity = login.get()
        // Four proceed clicks page through the slides. Idling 600 ms of looper time after each
        // lets the slide transition finish before the next click looks up the button.
        repeat(4) {
            click(R.id.proceed_button)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        assertEquals(R.id.signUpChooserScreen, navController.currentDestination?.id)
    }

    @After
    fun tearDown() {
        server.stop()
        breaches.stop()
        // deviceIntegrity is static on the factory, so a test that sets it false would otherwise
        // leave every later test in the process with a failing device.
        IntegrityManagerFactory.deviceIntegrity = true
    }

    private val navController get() = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController

    private fun screen() = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) {
        screen().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun type(id: Int, text: String) {
        screen().findViewById<EditText>(id).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Read fresh each time from the current screen, since Continue's enabled state follows the
     * password's evaluation.
     */
    private fun continueEnabled() = screen().findViewById<View>(R.id.continue_button).isEnabled

    private fun toPasswordStep(email: String) {
        click(R.id.continue_with_email_button)
        type(R.id.email_edit_text, email)
        click(R.id.continue_button)
        assertEquals(R.id.setupPasswordToSignUpScreen, navController.currentDestination?.id)
    }

    /**
     * After typing, keeps idling the looper so that work posted by the text change has run before
     * the caller checks Continue.
     */
    private fun typePassword(password: String) {
        type(R.id.password_edit_text, password)
        idleUntil { screen().findViewById<EditText>(R.id.password_edit_text).text.toString() == password }
    }

    /**
     * Collects the text of every visible TextView in the activity's window, so a message is found
     * whichever view shows it.
     */
    private fun texts() = MainScreenKit.views(activity.window.decorView).filterIsInstance<TextView>()
        .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    @Test
    fun signsUpWithEmailOnceThePasswordIsStrongEnough() {
        toPasswordStep("new@example.com")

        // "aaa" is too weak, so Continue must stay disabled.
        typePassword("aaa")
        assertFalse(continueEnabled())

        typePassword("Tr0ub4dor&3-lamp")
        // Continue turns on only after the stronger password has been evaluated, so the test waits
        // for it instead of asserting at once.
        idleUntil { continueEnabled() }
        assertTrue(continueEnabled())
        click(R.id.continue_button)
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
        assertEquals("Tr0ub4dor&3-lamp", server.passwords["new@example.com"])
        assertEquals("new@example.com", server.keys[TermiusStorage.getInstance().apiKey!!.key])
        assertEquals("Tr0ub4dor&3-lamp", TermiusStorage.getInstance().masterPassword)
        // Read with a default of false, so a flag that was never written fails the check.
        assertTrue(TermiusStorage.getInstance().insensitiveKeyValueRepository.getBoolean(WelcomeScreenPresenter.SIGN_UP_COMPLETED_KEY, false))
        // Signed up from the welcome slides, the account is offered the introductory offer.
        assertEquals(NavigationFinishHandlerActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun breachCheckMarksAStrongButBreachedPasswordAlsoWhenTurned() {
        toPasswordStep("new@example.com")
        typePassword("summer-garden-47") // strong, and on the stand-in's breached list
        // The breach-check control must be visible before it can be clicked, so the test waits for
        // it.
        idleUntil { screen().findViewById<View>(R.id.check_password_breach).visibility == View.VISIBLE }

        click(R.id.check_password_breach)
        idleUntil { activity.getString(R.string.password_was_breached_message) in texts() }
        assertTrue(activity.getString(R.string.password_was_breached_message) in texts())
        // A strong but breached password must still keep Continue disabled.
        assertFalse(continueEnabled())

        // The phone turns: the screen made again still says why Continue is off.
        RuntimeEnvironment.setQualifiers("+land")
        // The configuration change may replace the activity, so get() is read again to keep
        // activity on the live instance that screen() and texts() inspect.
        activity = login.configurationChange().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.getString(R.string.password_was_breached_message) in texts())
        assertFalse(continueEnabled())
    }

    @Test
    fun anExistingAccountIsToldAndLedToSignIn() {
        // Registering this email first is what makes the server report an existing account.
        server.passwords["user@example.com"] = "correct-horse-9"
        toPasswordStep("user@example.com")
        typePassword("Tr0ub4dor&3-lamp")
        idleUntil { continueEnabled() }
        click(R.id.continue_button)
        val text = activity.getString(R.string.existing_account_dialog_text)
        // The safe cast yields null while no AlertDialog is showing, so the wait goes on until the
        // dialog with the existing-account text is up.
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text == text }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The existing account's password is unchanged, so the sign-up attempt did not overwrite
        // it.
        assertEquals("correct-horse-9", server.passwords["user@example.com"])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { navController.currentDestination?.id == R.id.signInChooserScreen }
        assertEquals(R.id.signInChooserScreen, navController.currentDestination?.id)
        assertFalse(TermiusStorage.getInstance().isLoggedIn)
    }

    @Test
    fun aDeviceThatFailsTheIntegrityCheckCreatesNoAccount() {
        IntegrityManagerFactory.deviceIntegrity = false
        toPasswordStep("new@example.com")
        typePassword("Tr0ub4dor&3-lamp")
        idleUntil { continueEnabled() }
        click(R.id.continue_button)
        // Refused, the sign-up asks for a reCAPTCHA, which nobody answers here.
        val error = activity.getString(R.string.login_registration_unexpected_error)
        idleUntil { error in texts() }

        assertTrue(error in texts())
        assertNull(server.passwords["new@example.com"])
        assertFalse(activity.isFinishing)
        // The server recorded no integrity nonce, so nothing from the failed check was submitted.
        assertTrue(server.integrityNonces.isEmpty())
    }
}
