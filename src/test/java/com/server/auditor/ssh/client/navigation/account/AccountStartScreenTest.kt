/*
 * Robolectric tests of the account screen and the flows it opens, run against a local
 * CloudApiServer and, in the tests that start it, a BreachRangeServer. openAccountScreen goes from
 * the splash through the main screen and the drawer's account entry into NavigationRouterActivity,
 * waits for the synced plan text, and sets account and accountController for the click, type,
 * syncNow and turn helpers. Tests put plans, passwords or two-factor phones on the server before
 * opening the screen, because the screen reads them while it opens. Answers arrive on other
 * threads, so waitFor idles the main looper between checks.
 */
package com.server.auditor.ssh.client.navigation.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.TermiusPremiumFeaturesListActivity
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import java.time.Instant
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import servers.BreachRangeServer
import servers.CloudApiServer
import com.server.auditor.ssh.client.navigation.MainScreenKit.texts

@RunWith(RobolectricTestRunner::class)
class AccountStartScreenTest {

    private val server = CloudApiServer()
    private val user = "user@example.com"
    /**
     * Set by openAccountScreen and replaced after each turn, because a recreated activity has new
     * views. The helpers read it, so they work only once the screen is open.
     */
    private lateinit var account: FragmentActivity
    private lateinit var accountController: ActivityController<NavigationRouterActivity>
    private val breaches = BreachRangeServer()

    @Before
    fun setUp() {
        server.start()
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
    }

    @After
    fun tearDown() {
        server.stop()
        breaches.stop()
    }

    /** Idles the main thread until [done] holds, while the sync and the cloud API answer on their threads. */
    private fun waitFor(done: () -> Boolean) {
        // 300 rounds of idle, check and a 50 ms sleep give at least 15 seconds before the failure,
        // whose message lists the texts on screen.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out; screen shows ${texts(account.window.decorView)}")
    }

    /** Splash → main screen → the drawer's account entry → the account screen, with the profile synced (showing [plan]). */
    private fun openAccountScreen(plan: String = "Free plan"): AccountStartScreen {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val mainIntent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, mainIntent).setup().get()
        // Empties the main screen's queue of intents it started while opening, so the next intent
        // read is the drawer item's.
        while (shadowOf(main).nextStartedActivity != null) Unit
        // Runs the drawer item's action as a tap would, without opening the drawer.
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_account, 0)
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(NavigationRouterActivity::class.java.name, intent.component?.className)
        // The controller is kept because turn() recreates the activity through it.
        accountController = Robolectric.buildActivity(NavigationRouterActivity::class.java, intent).setup()
        account = accountController.get()
        // The plan text appears only after the profile has been synced from the server.
        waitFor { texts(account.window.decorView).contains(plan) }
        // Fails if the primary destination fragment is not an AccountStartScreen.
        return host().childFragmentManager.primaryNavigationFragment as AccountStartScreen
    }

    private fun host() = account.supportFragmentManager.findFragmentById(R.id.main_navigation_container) as NavHostFragment

    private fun click(id: Int) {
        account.findViewById<View>(id).performClick()
        // The idle runs only posted main-thread work. Results from other threads still need
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signedInFreeAccountShowsEmailPlanRestoreAndLockedSwitch() {
        openAccountScreen()

        val shown = texts(account.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(user, "Free plan", "Restore purchase")))
        val switch = account.findViewById<CompoundButton>(R.id.sync_keys_and_identities_switch)
        switch.performClick()
        // The click leaves the switch off, which the test name calls locked for a free plan.
        assertFalse(switch.isChecked)
    }

    @Test
    fun aTrialAccountTapsItsPlanForThePromoWhoseFeatureOpensThePremiumList() {
        // The plan ends 86,400 seconds (one day) from now, written in Instant's ISO-8601 form.
        server.plans[user] = mapOf("type" to "trial", "until" to Instant.now().plusSeconds(86_400).toString())
        openAccountScreen("Trial plan")

        click(R.id.plan_title)
        // The plan tap starts the promo for a result, so its intent is read from the for-result
        // queue.
        val intent = shadowOf(account).nextStartedActivityForResult.intent
        assertEquals(OnboardingActivity::class.java.name, intent.component?.className)
        val promo = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        // The idle lets the promo lay out its feature item before the click.
        shadowOf(Looper.getMainLooper()).idle()
        promo.findViewById<View>(R.id.feature_item_layout).performClick()
        assertEquals(TermiusPremiumFeaturesListActivity::class.java.name, shadowOf(promo).nextStartedActivity.component?.className)
    }

    @Test
    fun aRunningProAccountsPlanTapOpensNoPromo() {
        server.plans[user] = mapOf("type" to "pro", "until" to Instant.now().plusSeconds(86_400).toString())
        openAccountScreen("Pro plan")

        click(R.id.plan_title)
        // Any promo among the intents started for a result fails the test.
        val started = generateSequence { shadowOf(account).nextStartedActivityForResult }.map { it.intent.component?.className }
        assertTrue(started.none { it == OnboardingActivity::class.java.name })
    }

    @Test
    fun restoreWithNothingBoughtSaysSoAndKeepsThePlan() {
        openAccountScreen()

        click(R.id.restore_subscription_button)
        waitFor { texts(account.window.decorView).contains("No subscription found") }
        assertTrue(texts(account.window.decorView).contains("Free plan"))
    }

    /** The menu's Sync now; returns the menu once the sync has ended. */
    private fun syncNow(): android.widget.PopupMenu {
        // Cleared first so the wait below ends on this sync's time, not on one left by an earlier
        // sync.
        TermiusStorage.getInstance().lastSyncTime = null
        click(R.id.action_bar_custom_right_button)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // single() fails unless exactly one item is titled Sync now.
        val syncNow = (0 until popup.menu.size()).map(popup.menu::getItem).single { it.title == "Sync now" }
        // Calls the popup's listener directly, as a tap on the item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(syncNow)
        waitFor { TermiusStorage.getInstance().lastSyncTime != null }
        // Also waits until logout_item is enabled before callers go on.
        waitFor { account.findViewById<View>(R.id.logout_item).isEnabled }
        return popup
    }

    @Test
    fun syncNowPushesNewHostAndShowsLastSyncDate() {
        server.plans[user] = mapOf("type" to "pro")
        openAccountScreen("Pro plan")
        // Added after the screen opened, so only the sync below can bring the host to the server.
        AppComponents.getInstance().hostDBAdapter.putItem(HostDBModel().apply { title = "web"; address = "10.0.0.5" })

        val popup = syncNow()

        assertEquals("web", server.rows(user, "hosts").single()["title"].asString)
        // Item 0 is read as the last-sync entry, so the test depends on that menu order.
        val lastSync = popup.menu.getItem(0)
        assertTrue(lastSync.title.toString(), lastSync.isVisible && lastSync.title.startsWith("Last sync: "))
    }

    @Test
    fun keysAndIdentitiesAreSentOnlyWhileTheirSwitchIsOn() {
        server.plans[user] = mapOf("type" to "pro")
        openAccountScreen("Pro plan")
        AppComponents.getInstance().identityDBAdapter.putItem(IdentityDBModel().apply { title = "deploy"; password = "s3cret" })
        val switch = account.findViewById<CompoundButton>(R.id.sync_keys_and_identities_switch)
        // The switch is off by default. The first sync must send no identity; the second, after
        // the click turns the switch on, must send it with its password.
        assertFalse(switch.isChecked)

        syncNow()
        assertTrue(server.rows(user, "identities").isEmpty())
        switch.performClick()
        syncNow()
        assertEquals("s3cret", server.rows(user, "identities").single()["password"].asString)
    }

    @Test
    fun logoutAsksFirstThenRemovesTheKeyAndCloses() {
        openAccountScreen()
        val navController = host().navController

        click(R.id.logout_item)
        // Logout first navigates to a confirmation. Cancel returns to the start screen and keeps
        // the key.
        assertEquals(R.id.logoutConfirmationScreen, navController.currentDestination?.id)
        click(R.id.cancel_button)
        assertEquals(R.id.startAccountScreen, navController.currentDestination?.id)
        assertNotNull(TermiusStorage.getInstance().apiKey)

        click(R.id.logout_item)
        click(R.id.logout_button)
        waitFor { account.isFinishing }
        assertNull(TermiusStorage.getInstance().apiKey)
        // Confirmed logout removes the key both from local storage and from the server's key list.
        assertTrue(server.keys.isEmpty())
    }

    /** Types into the field as a user can: only while it is enabled. */
    private fun type(id: Int, text: String) {
        // Fails with the field's hint in the message if the field is disabled. The idle lets work
        // posted by the text change run.
        account.findViewById<EditText>(id).also { assertTrue("${it.hint} is disabled", it.isEnabled) }.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun changeEmailNeedsAValidEmailThenMovesTheAccount() {
        server.passwords[user] = "correct-horse-9"
        openAccountScreen()
        val navController = host().navController

        click(R.id.change_email_item)
        type(R.id.new_email_edit_text, "abc")
        type(R.id.password_edit_text, "correct-horse-9")
        click(R.id.confirm_button)
        // An invalid email leaves the progress view hidden, so no request was made.
        assertEquals(View.GONE, account.findViewById<View>(R.id.progress).visibility)

        type(R.id.new_email_edit_text, "new@example.com")
        click(R.id.confirm_button)
        // Two waits: first the return to the start screen, then its message.
        waitFor { navController.currentDestination?.id == R.id.startAccountScreen }
        waitFor { texts(account.window.decorView).contains("Your email is changed") }
        // The server moved the password to the new email, and the stored key now names that user.
        assertEquals("correct-horse-9", server.passwords["new@example.com"])
        assertEquals("new@example.com", TermiusStorage.getInstance().apiKey?.username)
    }

    private fun openChangePassword() {
        // The server's password is set before opening, because the old-password field is then
        // filled with it.
        server.passwords[user] = "correct-horse-9"
        openAccountScreen()
        click(R.id.change_password_item)
        type(R.id.old_password_edit_text, "correct-horse-9")
    }

    @Test
    fun changePasswordRefusesAWeakOneAndTakesAStrongOne() {
        openChangePassword()
        val submit = account.findViewById<View>(R.id.change_password_button)

        type(R.id.new_password_edit_text, "password")
        assertTrue(account.findViewById<View>(R.id.warning_one).isShown)
        assertFalse(submit.isEnabled)

        type(R.id.new_password_edit_text, "Tr0ub4dor&3-lamp")
        assertTrue(submit.isEnabled)
        click(R.id.change_password_button)
        waitFor { texts(account.window.decorView).contains("Your password is changed") }
        assertEquals("Tr0ub4dor&3-lamp", server.passwords[user])
    }

    @Test
    fun changePasswordNeedsStrengthThreeWithoutWarnings() {
        openChangePassword()
        val submit = account.findViewById<View>(R.id.change_password_button)

        type(R.id.new_password_edit_text, "blue-river") // strength 2, no warning
        assertFalse(account.findViewById<View>(R.id.warning_one).isShown)
        assertFalse(submit.isEnabled)

        type(R.id.new_password_edit_text, "mango-tree9") // strength 3
        assertTrue(submit.isEnabled)
    }

    @Test
    fun aPasswordCheckedSafeCanBeChanged() {
        // Started before the screen opens, so the check below can reach it.
        breaches.start()
        openChangePassword()
        type(R.id.new_password_edit_text, "Tr0ub4dor&3-lamp") // strong, and not on the stand-in's breached list
        click(R.id.check_breach_button)
        val safe = account.getString(R.string.password_is_not_pwned_message)
        waitFor { safe in texts(account.window.decorView) }
        // After the check reports no breach, submit stays enabled.
        assertTrue("submit is disabled", account.findViewById<View>(R.id.change_password_button).isEnabled)

        click(R.id.change_password_button)
        waitFor { texts(account.window.decorView).contains("Your password is changed") }
        assertEquals("Tr0ub4dor&3-lamp", server.passwords[user])
    }

    /** The phone turns: the screen is made again, as on a configuration change. */
    private fun <A : FragmentActivity> turn(controller: ActivityController<A>): A {
        // Adds the landscape qualifier and then recreates the activity. The new instance is
        // returned and must replace the old one, whose views are gone.
        RuntimeEnvironment.setQualifiers("+land")
        return controller.configurationChange().visible().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun changePasswordTurnedAfterABreachCheckRefusesTheChangeAndKeepsItsMessages() {
        breaches.start()
        openChangePassword()
        type(R.id.new_password_edit_text, "summer-garden-47") // strong, and on the stand-in's breached list
        click(R.id.check_breach_button)
        val breached = account.getString(R.string.password_was_breached_message)
        waitFor { breached in texts(account.window.decorView) }
        account = turn(accountController)
        // The breach message and the disabled field and button all survive the recreation.
        assertTrue(breached in texts(account.window.decorView))
        assertFalse(account.findViewById<View>(R.id.new_password_edit_text).isEnabled)
        assertFalse(account.findViewById<View>(R.id.change_password_button).isEnabled)

        // Leaving and reopening the step starts it fresh, this time with a wrong current password.
        click(R.id.back_button)
        click(R.id.change_password_item)
        type(R.id.old_password_edit_text, "wrong-horse-1")
        type(R.id.new_password_edit_text, "summer-orchard-58")
        click(R.id.change_password_button)
        waitFor { "The current password is wrong." in texts(account.window.decorView) }
        account = turn(accountController)
        assertTrue("The current password is wrong." in texts(account.window.decorView))
        // The refused change leaves the server's password as it was.
        assertEquals("correct-horse-9", server.passwords[user])
    }

    @Test
    fun aTurnWhileTheTwoFactorPasswordChangeRunsReportsNothing() {
        server.twoFactorPhones[user] = "+15555550100"
        openChangePassword()
        type(R.id.new_password_edit_text, "Tr0ub4dor&3-lamp")
        click(R.id.change_password_button)
        // With a phone on file, the change asks for a code in code_edit_text.
        waitFor { account.findViewById<View?>(R.id.code_edit_text)?.isShown == true }
        val thrown = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Records throwables that reach the thread's uncaught handler instead of losing them, so
        // the final assertion sees any crash. finally restores the old handler even if a wait
        // times out.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            // getValue throws if the server issued no code for the user.
            type(R.id.code_edit_text, server.otpCodes.getValue(user))
            click(R.id.confirm_button)
            account = turn(accountController)
            waitFor { server.passwords[user] == "Tr0ub4dor&3-lamp" }
            repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } // its answer comes back to the step that was left
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }

        assertEquals(listOf<Throwable>(), thrown)
    }

    @Test
    fun twoFactorPhoneStepKeepsItsRefusalWhenTurned() {
        openAccountScreen()
        waitFor { account.findViewById<View>(R.id.change_2fa_state_item).isShown }
        click(R.id.change_2fa_state_item)
        val controller = Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, shadowOf(account).nextStartedActivityForResult.intent).setup()
        // Reads controller.get() on each call, so steps after a turn act on the recreated
        // activity. refused below does the same.
        fun step(id: Int) = controller.get().findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        step(R.id.primary_button) // Configure
        step(R.id.primary_button) // Authy is installed
        // A number with no country code, which the phone step refuses.
        controller.get().findViewById<EditText>(R.id.phone_edit_text).setText("5555550142")
        step(R.id.primary_button)
        val refused = { controller.get().findViewById<TextView>(R.id.message).text.startsWith("Enter the phone number with its country code") }
        waitFor(refused)
        // The returned activity is not kept, because refused reaches it through the controller.
        turn(controller)
        assertTrue(refused())
    }

    @Test
    fun enableTwoFactorThroughAuthyAndPhone() {
        openAccountScreen()
        val item = account.findViewById<TextView>(R.id.change_2fa_state_item)
        waitFor { item.isShown && item.text.toString() == "Enable two-factor authentication" }

        click(R.id.change_2fa_state_item)
        val intent = shadowOf(account).nextStartedActivityForResult.intent
        val twoFactor = Robolectric.buildActivity(RequireTwoFactorAuthActivity::class.java, intent).setup().get()
        fun step(id: Int) {
            twoFactor.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        step(R.id.primary_button) // Configure
        step(R.id.primary_button) // Authy is installed
        val phone = twoFactor.findViewById<EditText>(R.id.phone_edit_text)
        phone.setText("555-0100")
        step(R.id.primary_button)
        waitFor { twoFactor.findViewById<TextView>(R.id.message).text.startsWith("Enter the phone number with its country code") }
        // The refused number never reaches the server.
        assertTrue(server.twoFactorPhones.isEmpty())

        phone.setText("+15555550100")
        step(R.id.primary_button)
        waitFor { twoFactor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(twoFactor).resultCode)
        assertEquals("+15555550100", server.twoFactorPhones[user])
        assertNotNull(server.otpCodes[user]) // the code sign-in asks for from now on
        // Robolectric does not pass the result between two separately built activities, so it is
        // delivered to the account screen by hand.
        shadowOf(account).receiveResult(intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(item.isShown)
        click(R.id.action_bar_custom_right_button)
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // Once two-factor is enabled, the item is hidden and the menu offers disabling instead.
        assertTrue((0 until menu.size()).map(menu::getItem).any { it.isVisible && it.title == "Disable two-factor authentication" })
    }
}
