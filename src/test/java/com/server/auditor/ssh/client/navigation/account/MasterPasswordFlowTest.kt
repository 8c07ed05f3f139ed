/*
 * Tests the master-password flow that the main screen opens when the stored key is refused. setUp
 * registers a key on the CloudApiServer, removes it again while keeping it stored, and sets
 * WelcomeScreenPresenter.flowName in the key-value repository. It then builds the main screen and
 * catches its MasterPasswordFlowActivity intent. Each test walks the email and password steps
 * through click and enterPassword, then checks the result code the activity finishes with, the
 * stored key and what the server recorded.
 */
package com.server.auditor.ssh.client.navigation.account

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.MasterPasswordFlowActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import servers.CloudApiServer

/** The stored account's device key is no longer taken: the main screen asks for the master password again. */
@RunWith(RobolectricTestRunner::class)
class MasterPasswordFlowTest {

    private val server = CloudApiServer()
    /**
     * A getter, so each use reads the current singleton.
     */
    private val storage get() = TermiusStorage.getInstance()
    private lateinit var activity: MasterPasswordFlowActivity

    @Before
    fun setUp() {
        server.start()
        server.passwords["user@example.com"] = "correct-horse-9"
        // signed in, then the cloud API revokes the device key
        storage.apiKey = ApiKey("user@example.com", server.addKey("user@example.com").also { server.keys.remove(it) })
        // commit() writes synchronously, so the value is stored before the main screen is built.
        storage.insensitiveKeyValueRepository.edit().putBoolean(WelcomeScreenPresenter.flowName, true).commit()
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        var intent: Intent? = null
        idleUntil {
            intent = generateSequence { shadowOf(main).nextStartedActivity }
                .firstOrNull { it.component?.className == MasterPasswordFlowActivity::class.java.name }
            intent != null
        }
        activity = Robolectric.buildActivity(MasterPasswordFlowActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Never fails: it stops at the 5-second deadline either way and idles once more, so the
     * caller's assertions decide the outcome.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val host get() = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
    /**
     * The current destination's view. The !! throws if no destination fragment is set.
     */
    private fun screen() = host.childFragmentManager.primaryNavigationFragment!!.requireView()

    private fun click(id: Int) {
        screen().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun enterPassword(password: String) {
        // The email step starts filled with the stored key's username.
        assertEquals("user@example.com", screen().findViewById<EditText>(R.id.email_edit_text).text.toString())
        click(R.id.submit_button)
        assertEquals(R.id.masterPasswordEnterPasswordScreen, host.navController.currentDestination?.id)
        screen().findViewById<EditText>(R.id.password_edit_text).setText(password)
        // Idles after setText so work posted by the text change runs before unlock.
        shadowOf(Looper.getMainLooper()).idle()
        click(R.id.unlock_button)
    }

    @Test
    fun rightPasswordSignsInAgainAndFetchesTheAccountData() {
        enterPassword("correct-horse-9")
        idleUntil { activity.isFinishing }

        // 191 is the result code this test expects on success. The logout test expects 192.
        assertEquals(191, shadowOf(activity).resultCode)
        val key = storage.apiKey!!
        // server.keys maps the newly issued key to the user, so the sign-in produced a new key.
        assertEquals("user@example.com", server.keys[key.key])
        // idleUntil never fails, so the assertNotNull after it is what checks that the plan
        // arrived.
        AppComponents2.instance.run { idleUntil { secureStore.plan != null } }
        assertNotNull(AppComponents2.instance.secureStore.plan)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        enterPassword("wrong-horse")
        val layout = screen().findViewById<TextInputLayout>(R.id.password_input_layout)
        idleUntil { layout.error != null }

        assertEquals("Invalid username or password.", layout.error)
        assertFalse(activity.isFinishing)
    }

    /**
     * Walks every view under the decor view and keeps, in tree order, the texts of Material
     * snackbar text views.
     */
    private fun snackbarTexts() = MainScreenKit.views(activity.window.decorView).filterIsInstance<TextView>()
        .filter { it.id == com.google.android.material.R.id.snackbar_text }.map { it.text.toString() }

    @Test
    fun forgotPasswordAndAnOfflineUnlockShowTheirSnackbarsAndTheFlowGoesOn() {
        click(R.id.submit_button)
        click(R.id.forgot_password_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { snackbarTexts().isNotEmpty() }
        // The dialog's positive button made the server record exactly one reset.
        assertEquals(listOf("user@example.com"), server.passwordResets)
        assertEquals(listOf("Check your email for the password reset link"), snackbarTexts())

        // With the server down, unlock fails with the offline snackbar and the activity stays
        // open. The field keeps its text, so the later unlock retries the same password.
        server.down = true
        screen().findViewById<EditText>(R.id.password_edit_text).setText("correct-horse-9")
        click(R.id.unlock_button)
        idleUntil { "Internet connection is not available" in snackbarTexts() }
        assertFalse(activity.isFinishing)

        server.down = false
        click(R.id.unlock_button)
        idleUntil { activity.isFinishing }
        assertEquals(191, shadowOf(activity).resultCode)
    }

    @Test
    fun logOutSignsOutWithResult192() {
        // The secondary button leads to the step holding logout_button.
        click(R.id.secondary_button)
        click(R.id.logout_button)
        idleUntil { activity.isFinishing }

        assertEquals(192, shadowOf(activity).resultCode)
        assertNull(storage.apiKey)
    }
}
