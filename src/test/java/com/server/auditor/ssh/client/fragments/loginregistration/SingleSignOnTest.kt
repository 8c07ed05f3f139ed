/*
 * Tests the Google, Apple and enterprise single sign-on paths of LoginActivity under Robolectric.
 * A button starts an external sign-in activity for result. answerStartedSignIn builds that
 * activity, reads the result it set and hands it back to the login activity, recreated first when
 * asked, as the system would. Static account fields on the Google and Apple sign-in activities
 * decide what those activities return. The server's firebaseTokens and ssoDomains maps tie tokens
 * to emails and email domains to identity providers. Depending on the account, the flow then
 * reaches the unlock screen with the authentication model in its arguments, the password setup
 * screen, or a canceled snackbar.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.auth.api.signin.GoogleSignInStandInActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.GoogleSingleSignOnAuthentication
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.auth.AppleSsoWebViewActivity
import com.server.auditor.ssh.client.navigation.auth.EnterpriseSsoWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class SingleSignOnTest {

    private val server = CloudApiServer()
    private lateinit var activity: FragmentActivity
    /**
     * Kept so a test can recreate the login activity, as on a rotation, and keep receiving results
     * on the new instance.
     */
    private lateinit var login: org.robolectric.android.controller.ActivityController<LoginActivity>

    @Before
    fun setUp() {
        server.start()
        val main = MainScreenKit.open(R.id.drawer_account)
        val intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == LoginActivity::class.java.name }
        login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        activity = login.get()
    }

    @After
    fun tearDown() {
        server.stop()
        // These account fields are static and outlive a test, so they are cleared before the next
        // one runs.
        GoogleSignInStandInActivity.account = null
        AppleSsoWebViewActivity.account = null
    }

    private val navController get() = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController

    private fun screen() = (activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun click(id: Int) {
        screen().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the sign-in activity the screen started, as the system would, and hands its result back (to the screen made again, [turned]). */
    private fun answerStartedSignIn(turned: Boolean = false) {
        // Pops the most recent start-for-result; the test fails here if the screen started
        // nothing.
        val started = shadowOf(activity).nextStartedActivityForResult
        // Only create() is run, so the result read below is whatever the sign-in activity had set
        // by the end of its creation.
        val signIn = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).create().get()
        // When turned, the login activity is recreated before the result arrives, so the result
        // must be handled by the new instance, as after a rotation.
        if (turned) activity = login.recreate().get()
        // The original intent is passed as the request, which lets the result be matched to what
        // the screen started.
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls for up to five seconds, idling the main looper every 10 ms; a timeout returns quietly
     * and the next assertion reports it.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Lists every snackbar text shown in the window, empty when there is none.
     */
    private fun snackbarTexts() = MainScreenKit.views(activity.window.decorView).filterIsInstance<TextView>()
        .filter { it.id == com.google.android.material.R.id.snackbar_text }.map { it.text.toString() }

    @Test
    fun googleAccountWithAnAccountGoesOnToUnlockItAndSignsIn() {
        server.passwords["g@example.com"] = "correct-horse-9"
        // The token resolves to an email whose account has a password, so the flow is expected to
        // unlock rather than sign up.
        server.firebaseTokens["google-token-1"] = "g@example.com"
        GoogleSignInStandInActivity.account = "g@example.com" to "google-token-1"

        click(R.id.continue_with_google_button)
        answerStartedSignIn()
        // Signed out, the login flow opens on the sign-up chooser, so leaving it shows that the
        // Google result was handled.
        idleUntil { navController.currentDestination?.id != R.id.signUpChooserScreen }

        assertEquals(R.id.unlockYourTermiusVaultScreen, navController.currentDestination?.id)
        // The unlock destination receives the authentication model under "authenticationModel";
        // the cast checks that it is the Google kind.
        val model = navController.currentBackStackEntry!!.arguments!!.getSerializable("authenticationModel") as GoogleSingleSignOnAuthentication
        assertEquals("g@example.com", model.email)
        screen().findViewById<EditText>(R.id.password_edit_text).setText("correct-horse-9")
        click(R.id.login_button)
        idleUntil { activity.isFinishing }
        assertTrue(TermiusStorage.getInstance().isLoggedIn)
        assertEquals("g@example.com", server.keys[TermiusStorage.getInstance().apiKey!!.key])
    }

    @Test
    fun canceledAppleSignInShowsTheCanceledMessage() {
        // No account is set on the Apple sign-in activity, and the test expects the cancel message
        // with the chooser still shown.
        click(R.id.continue_with_apple_button)
        answerStartedSignIn()
        idleUntil { snackbarTexts().isNotEmpty() }

        assertEquals(R.id.signUpChooserScreen, navController.currentDestination?.id)
        assertEquals(listOf(activity.getString(R.string.apple_sso_was_canceled_error_message)), snackbarTexts())
    }

    /**
     * Sign in with enterprise SSO as e@corp.example, through its identity provider's web login (the phone turned meanwhile, if [turned];
     * turned while the sign-in page is fetched, then Continue again, if [turnedDuringFetch]).
     */
    private fun enterpriseWebLogin(turned: Boolean = false, turnedDuringFetch: Boolean = false) {
        server.passwords["e@corp.example"] = "correct-horse-9"
        // Maps the email's domain to its identity provider page, which sends this email down the
        // enterprise web login path.
        server.ssoDomains["corp.example"] = "https://idp.corp.example/login"

        click(R.id.sign_in_button)
        click(R.id.continue_with_enterprise_button)
        screen().findViewById<EditText>(R.id.email_edit_text).setText("e@corp.example")
        click(R.id.continue_button)
        // Recreates the activity while the sign-in page request is in flight, then presses
        // Continue again on the rebuilt screen, which must still hold the email.
        if (turnedDuringFetch) {
            activity = login.recreate().get()
            click(R.id.continue_button)
        }
        // Peeks rather than pops, so answerStartedSignIn can still take the started web login.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.component?.className == EnterpriseSsoWebViewActivity::class.java.name }
        answerStartedSignIn(turned)
        idleUntil { navController.currentDestination?.id == R.id.unlockYourTermiusVaultScreen }
    }

    /** The email the unlock step goes on with. */
    private fun unlockingEmail() =
        (navController.currentBackStackEntry!!.arguments!!.getSerializable("authenticationModel") as EnterpriseSingleSignOnAuthentication).email

    @Test
    fun enterpriseEmailGoesThroughItsIdentityProviderToUnlockAndSignsIn() {
        enterpriseWebLogin()

        assertEquals(R.id.unlockYourTermiusVaultScreen, navController.currentDestination?.id)
        screen().findViewById<EditText>(R.id.password_edit_text).setText("correct-horse-9")
        click(R.id.login_button)
        idleUntil { activity.isFinishing }
        assertTrue(TermiusStorage.getInstance().isLoggedIn)
        assertEquals("e@corp.example", server.keys[TermiusStorage.getInstance().apiKey!!.key])
    }

    @Test
    fun enterpriseEmailGoesOnWithTheTokenWhenThePhoneTurnedDuringTheWebLogin() {
        enterpriseWebLogin(turned = true)

        assertEquals("e@corp.example", unlockingEmail())
    }

    @Test
    fun aTurnWhileTheSignInPageIsFetchedReportsNothingAndTheKeptEmailGoesOnWithContinue() {
        // Collects uncaught exceptions on this thread during the flow. finally restores the
        // previous handler even if the flow throws, and the test expects the list to stay empty.
        val thrown = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            enterpriseWebLogin(turnedDuringFetch = true)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }

        assertEquals(listOf<Throwable>(), thrown)
        assertEquals("e@corp.example", unlockingEmail())
    }

    @Test
    fun googleAccountWithoutAnAccountSetsAPasswordAndSignsUp() {
        // The server has no password for this email, so the flow is expected to lead to password
        // setup and sign-up.
        server.firebaseTokens["google-token-2"] = "n@example.com"
        GoogleSignInStandInActivity.account = "n@example.com" to "google-token-2"

        click(R.id.continue_with_google_button)
        answerStartedSignIn()
        idleUntil { navController.currentDestination?.id == R.id.setupPasswordToSignUpScreen }

        assertEquals(R.id.setupPasswordToSignUpScreen, navController.currentDestination?.id)
        screen().findViewById<EditText>(R.id.password_edit_text).setText("Tr0ub4dor&3-lamp")
        // Continue is clicked only once the typed password has enabled it.
        idleUntil { screen().findViewById<View>(R.id.continue_button).isEnabled }
        click(R.id.continue_button)
        idleUntil { activity.isFinishing }
        assertEquals("Tr0ub4dor&3-lamp", server.passwords["n@example.com"])
        assertEquals("n@example.com", server.keys[TermiusStorage.getInstance().apiKey!!.key])
    }
}
