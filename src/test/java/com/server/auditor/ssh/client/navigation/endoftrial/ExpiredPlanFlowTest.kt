/*
 * Checks, under Robolectric and against a local cloud API server, when the app opens the
 * end-of-plan screen at start and what that screen's buttons, Back and lifecycle do for each plan
 * type. setUp starts the server and stores an API key for the user. start() then writes the plan
 * and optional team to the server and syncs. It goes from splash to the main screen and returns
 * the intents the main screen started. openEndOfPlan builds the screen from those intents and
 * keeps its controller in endOfPlan for later lifecycle and configuration calls, so it must run
 * before any of them. renew only changes the server, so the screen sees it only when it reads the
 * plan again.
 */
package com.server.auditor.ssh.client.navigation.endoftrial

import android.content.Intent
import android.view.View
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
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
import servers.CloudApiServer
import java.time.Instant
import com.server.auditor.ssh.client.navigation.MainScreenKit.texts

/** An ended plan opens its screen from the main screen at start (the stand-in's profile holds the plan). */
@RunWith(RobolectricTestRunner::class)
class ExpiredPlanFlowTest {

    /**
     * A fresh server per test instance, started in setUp and stopped in tearDown, so plans and
     * teams never carry over between tests.
     */
    private val server = CloudApiServer()
    private val user = "bob@example.com"

    @Before
    fun setUp() {
        server.start()
        // The key the server issues is stored before any sync runs, so every later sync and
        // request in the test acts as this user.
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
    }

    @After
    fun tearDown() = server.stop()

    /** Syncs the profile as signing in does, then starts the app: splash, main screen, and what that opens. */
    private fun start(plan: String, team: Map<String, Any>? = null, until: Instant = Instant.now().minusSeconds(60)): List<Intent> {
        // By default the plan ended 60 seconds ago; until is written with Instant.toString, an
        // ISO-8601 UTC text.
        server.plans[user] = mapOf("type" to plan, "until" to until.toString())
        // A team entry is written only when one is passed; with null the server keeps no team for
        // the user.
        team?.let { server.teams[user] = it }
        // get() blocks until the sync completes, so the splash and main screen start with the
        // synced plan already stored.
        AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync().get()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Drains the splash's started intents in order until the main screen's one; first throws
        // if none matches.
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        // The main screen is built from the splash's own intent so it starts with whatever extras
        // the splash put there.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, intent).setup().get()
        MainScreenKit.idle()
        // generateSequence stops at the first null, so this returns every intent the main screen
        // started, in order, or an empty list.
        return generateSequence { shadowOf(main).nextStartedActivity }.toList()
    }

    /**
     * Set only by openEndOfPlan; the lifecycle and configuration calls in the tests reuse it.
     */
    private lateinit var endOfPlan: ActivityController<EndOfTrialActivity>

    private fun openEndOfPlan(started: List<Intent>): EndOfTrialActivity {
        // single fails the test if the main screen started the end-of-plan screen zero times or
        // more than once.
        val intent = started.single { it.component?.className == EndOfTrialActivity::class.java.name }
        endOfPlan = Robolectric.buildActivity(EndOfTrialActivity::class.java, intent).setup()
        return endOfPlan.get().also { MainScreenKit.idle() }
    }

    private fun renew(plan: String) {
        // 30L * 86_400 = 2,592,000 seconds, so the plan now ends 30 days from now.
        server.plans[user] = mapOf("type" to plan, "until" to Instant.now().plusSeconds(30L * 86_400).toString())
    }

    private fun assertLeavesForTheMainScreen(screen: EndOfTrialActivity) {
        // Waits for the screen to finish, then requires its next started activity to be the main
        // screen.
        MainScreenKit.waitFor { screen.isFinishing }
        assertEquals(SshNavigationDrawerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    private fun EndOfTrialActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        MainScreenKit.idle()
    }

    /** The plan read at show over (the plan still ended), Back leaves the ended plan's screen where it is. */
    private fun EndOfTrialActivity.pressBack() {
        // The sync helper is shut down first, so Back runs against the plan the screen already
        // holds and no new sync can change it.
        AppComponents.getInstance().syncServiceHelper.shutdown(true)
        onBackPressedDispatcher.onBackPressed()
        MainScreenKit.idle()
        // Back must leave this screen open; the helper fails the test itself if Back finishes it.
        assertFalse(isFinishing)
    }

    @Test
    fun expiredTeamMemberStaysOnBackNotifiesOwnerByEmailAndLogsOut() {
        // The owner differs from the user, which is what makes this the member's screen with a
        // notify-owner button.
        val screen = openEndOfPlan(start("team_member", mapOf("id" to 7, "name" to "Ops", "owner" to "alice@example.com")))
        assertTrue(texts(screen.window.decorView).containsAll(listOf("Your team's plan has ended", user)))
        screen.pressBack()

        screen.click(R.id.notify_owner_button)
        val email = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // The owner's address arrives percent-encoded in the mailto URI, with @ as %40.
        assertEquals("mailto:alice%40example.com", email.dataString)

        // The first logout click only asks to confirm; the second click at 103 logs out, clears
        // the API key and returns to the main screen.
        screen.click(R.id.logout_button)
        assertTrue(texts(screen.window.decorView).contains("Log out?"))
        screen.click(R.id.logout_button)
        MainScreenKit.waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertNull(TermiusStorage.getInstance().apiKey)
        assertEquals(SshNavigationDrawerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun expiredTeamOwnerStaysOnBackRenewsInTheBrowserWithTheUsernameAndLeavesOnceRenewed() {
        val screen = openEndOfPlan(start("team_owner", mapOf("id" to 7, "name" to "Ops")))
        screen.pressBack()

        screen.click(R.id.renew_button)
        val browser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The username is passed as the email query parameter, percent-encoded.
        assertEquals("https://account.vendor.example/team/renew?email=bob%40example.com", browser.dataString)

        // renewed on that page: back in the app, the main screen takes over
        renew("team_owner")
        // A full pause-stop-restart-resume cycle mimics coming back from the browser; on resume
        // the screen reads the renewed plan and leaves.
        endOfPlan.pause().stop().restart().start().resume()
        assertLeavesForTheMainScreen(screen)
    }

    @Test
    fun endedTeamTrialsProChoiceKeepsItsPriceButtonsWhenTurned() {
        val screen = openEndOfPlan(start("team_trial", mapOf("id" to 2, "name" to "Net", "owner" to user, "members_count" to 2)))
        // Child 1 of plan_cards is taken to be the Pro card; choosing it shows the price buttons.
        screen.findViewById<android.view.ViewGroup>(R.id.plan_cards).getChildAt(1).performClick() // the Pro card
        MainScreenKit.idle()
        assertTrue(screen.findViewById<View>(R.id.monthly_price_text_view).isShown)

        // Appends the landscape qualifier; configurationChange recreates the activity and get
        // returns the new instance, so the checks use turned, not screen.
        RuntimeEnvironment.setQualifiers("+land")
        val turned = endOfPlan.configurationChange().visible().get().also { MainScreenKit.idle() }
        assertTrue(turned.findViewById<View>(R.id.monthly_price_text_view).isShown)
        assertTrue(turned.findViewById<View>(R.id.yearly_price_text_view).isShown)
    }

    @Test
    fun expiredTeamMemberLeavesForTheMainScreenAtTheStartAfterTheOwnerRenewed() {
        val started = start("team_member", mapOf("id" to 7, "name" to "Ops", "owner" to "alice@example.com"))
        // The plan is renewed after the main screen started the end-of-plan screen but before it
        // opens, so the screen finds a running plan on its first read.
        renew("team_member")
        assertLeavesForTheMainScreen(openEndOfPlan(started))
    }

    @Test
    fun awaitingDowngradeDowngradesOnTheServerAndCloses() {
        // No click is made: an awaiting downgrade is carried out by the screen itself, which
        // removes the server team, sets the plan to free and leaves teamId at -1.
        val screen = openEndOfPlan(start("team_trial_awaiting_downgrade", mapOf("id" to 7, "name" to "Ops", "members_count" to 2)))

        MainScreenKit.waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertNull(server.teams[user])
        assertEquals("free", server.plans[user]?.get("type"))
        assertEquals(-1, TermiusStorage.getInstance().teamId)
    }

    @Test
    fun failedDowngradeShowsOopsAndRetryDowngrades() {
        // No team exists on the server, so the downgrade fails and shows the error text. Adding a
        // team at 163 lets Retry succeed.
        val screen = openEndOfPlan(start("team_trial_awaiting_downgrade"))
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.retry_button) != null }
        assertTrue(texts(screen.window.decorView).contains("We couldn't end your team trial"))

        server.teams[user] = mapOf("id" to 7, "name" to "Ops")
        screen.click(R.id.retry_button)
        MainScreenKit.waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals("free", server.plans[user]?.get("type"))
    }

    @Test
    fun planStillRunningOpensNothing() {
        // The plan ends an hour from now, so the main screen must start no end-of-plan screen.
        val started = start("team_member", until = Instant.now().plusSeconds(3600))
        assertTrue(started.none { it.component?.className == EndOfTrialActivity::class.java.name })
    }

    @Test
    fun endedTeamTrialWithMembersConfirmsTheirRemovalThenDowngradesAndCloses() {
        val screen = openEndOfPlan(start("team_trial", mapOf("id" to 7, "name" to "Ops", "owner" to user, "members_count" to 2)))
        screen.click(R.id.downgrade_button)
        // The member count 2 comes from members_count in the team map passed to start.
        val members = "Your team's 2 members lose access to what you shared when your team trial ends."
        MainScreenKit.waitFor { texts(screen.window.decorView).contains(members) }
        assertTrue(texts(screen.window.decorView).contains(members))
        // Back from the confirmation returns to the downgrade choice instead of finishing the
        // screen.
        screen.onBackPressedDispatcher.onBackPressed()
        MainScreenKit.idle()
        assertTrue(screen.findViewById<View>(R.id.downgrade_button).isShown)

        screen.click(R.id.downgrade_button)
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.continue_button) != null }
        screen.click(R.id.continue_button)
        MainScreenKit.waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals("free", server.plans[user]?.get("type"))
    }

    @Test
    fun teamDeactivationThatCantReachTheServerShowsOopsAndRetryDowngrades() {
        val screen = openEndOfPlan(start("team_trial", mapOf("id" to 7, "name" to "Ops", "owner" to user)))
        // The server goes down only after the screen has opened, so just the deactivation request
        // fails; turning it back on at 203 lets Retry finish.
        server.down = true
        screen.click(R.id.downgrade_button)
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.retry_button) != null }
        assertTrue(texts(screen.window.decorView).contains("We couldn't end your team trial"))

        server.down = false
        screen.click(R.id.retry_button)
        MainScreenKit.waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals("free", server.plans[user]?.get("type"))
    }

    @Test
    fun endedTeamTrialBesideProWithMembersStaysOnProAndCloses() {
        // With a Pro plan beside the trial, staying ends the team trial but leaves the plan type
        // pro.
        val screen = openEndOfPlan(start("team_trial_with_pro", mapOf("id" to 7, "name" to "Ops", "owner" to user, "members_count" to 2)))
        screen.click(R.id.stay_button)
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.continue_button) != null }
        assertTrue(texts(screen.window.decorView).contains("Your team's 2 members lose access to what you shared when your team trial ends."))
        screen.click(R.id.continue_button)
        MainScreenKit.waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals("pro", server.plans[user]?.get("type"))
    }
}
