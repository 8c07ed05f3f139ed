/*
 * Robolectric tests of EndOfTrialActivity's plan screen, run against a local CloudApiServer.
 * plan() writes a plan on the server and blocks on a profile and bulk sync, so the app has stored
 * the plan before any screen is built. The screen is reached either from the intents the main
 * screen starts at launch or through goPremium, which goes through the account screen's upgrade
 * button. Tests press the screen's buttons, drive the billing lifecycle's test hooks, and check
 * the server's plans and teams and the shared flags of local and server rows after syncs.
 */
package com.server.auditor.ssh.client.navigation.endoftrial

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import servers.CloudApiServer
import java.time.Instant
import com.server.auditor.ssh.client.navigation.MainScreenKit.texts

/** The plan screen, opened for an ended trial at start or as the account screen's Go premium. */
@RunWith(RobolectricTestRunner::class)
class EndOfTrialScreenTest {

    private val server = CloudApiServer()
    private val user = "carol@example.com"

    @Before
    fun setUp() {
        server.start()
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * get() blocks the test thread until the sync finishes, so call this before building any
     * screen that reads the plan.
     */
    private fun plan(type: String, until: Instant) {
        server.plans[user] = mapOf("type" to type, "until" to until.toString())
        AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync().get()
    }

    private fun startMain(): SshNavigationDrawerActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Drains the splash's intents up to the main screen's. first() throws if there is none.
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, intent).setup().get().also { MainScreenKit.idle() }
    }

    /**
     * Drains and returns every intent started so far, in order, so each call sees only the intents
     * started since the previous call.
     */
    private fun FragmentActivity.started(): List<Intent> = generateSequence { shadowOf(this).nextStartedActivity }.toList()

    private fun open(intent: Intent): EndOfTrialActivity =
        Robolectric.buildActivity(EndOfTrialActivity::class.java, intent).setup().get().also { MainScreenKit.idle() }

    private fun FragmentActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        MainScreenKit.idle()
    }

    /** Main screen → the drawer's Account → Go premium. */
    private fun goPremium(): EndOfTrialActivity {
        val main = startMain()
        // Discards the intents from the main screen's start, so last() below is the drawer item's
        // intent.
        main.started()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_account, 0)
        val account = Robolectric.buildActivity(NavigationRouterActivity::class.java, main.started().last()).setup().get()
        // Waits for the upgrade button, which is not necessarily shown as soon as the screen is
        // built.
        MainScreenKit.waitFor { account.findViewById<View>(R.id.upgrade_button_layout)?.isShown == true }
        account.click(R.id.upgrade_button_layout)
        // single() requires exactly one start of the plan screen from the upgrade tap.
        return open(account.started().single { it.component?.className == EndOfTrialActivity::class.java.name })
    }

    /** Syncs the rows up to the stand-in, then takes Stay on Pro and Continue on the plan screen, which closes. */
    private fun syncThenStayOnPro() {
        // Sends the local rows to the server before the plan screen opens.
        AppComponents.getInstance().syncServiceHelper.startFullSync().get()
        val screen = goPremium()
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.stay_button)?.isShown == true }
        screen.click(R.id.stay_button)
        // The extend button marks the extension offer shown after Stay on Pro. Continue then
        // finishes the screen.
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.extend_button)?.isShown == true }
        screen.click(R.id.continue_button)
        MainScreenKit.waitFor { screen.isFinishing }
    }

    @Test
    fun expiredTrialOpensOnceAtStartStaysOnBackAndLaterCloses() {
        // The trial ended 60 seconds ago, so the start opens the plan screen.
        plan("trial", Instant.now().minusSeconds(60))
        // single() requires the main screen to start exactly one plan screen.
        val screen = open(startMain().started().single { it.component?.className == EndOfTrialActivity::class.java.name })
        MainScreenKit.waitFor { texts(screen.window.decorView).contains("Your free trial has expired") }
        assertTrue(texts(screen.window.decorView).contains("Your free trial has expired"))
        // Without store billing an ended trial is offered Later only.
        assertFalse(screen.findViewById<View>(R.id.proceed_button).isShown)

        screen.onBackPressedDispatcher.onBackPressed()
        MainScreenKit.idle()
        // Back does not close the screen; only Later does.
        assertFalse(screen.isFinishing)
        screen.click(R.id.later_button)
        assertTrue(screen.isFinishing)

        // A second start of the main screen opens no plan screen.
        assertTrue(startMain().started().none { it.component?.className == EndOfTrialActivity::class.java.name })
    }

    @Test
    fun trialWithTimeLeftShowsDaysLeftAndStarterSaysSo() {
        // 2 × 86,400 + 5 × 3,600 = 190,800 seconds, or two days and five hours. The screen shows 2
        // days, so the partial day is not counted.
        plan("trial", Instant.now().plusSeconds(2 * 86_400 + 5 * 3_600))
        val screen = goPremium()
        MainScreenKit.waitFor { texts(screen.window.decorView).contains("2 days left on your free trial") }
        assertTrue(texts(screen.window.decorView).toString(), texts(screen.window.decorView).contains("2 days left on your free trial"))

        screen.click(R.id.downgrade_button)
        // The downgrade button opens a dialog that repeats the days left.
        MainScreenKit.waitFor { ShadowDialog.getLatestDialog() != null }
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(texts(alert.window!!.decorView).contains("You still have 2 days left"))
    }

    @Test
    fun starterBuysProMonthlyWhenTheStoreSellsIt() {
        plan("free", Instant.now().plusSeconds(86_400))
        val screen = goPremium()
        // The lifecycle exposes the test hooks used below: available, addOfferForTest,
        // queuePurchaseForTest and clearForTest.
        val billing = AppComponents2.instance.getBillingLifecycle()
        billing.available = false
        screen.click(R.id.monthly_price_text_view)
        MainScreenKit.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Purchases are not available on this device", ShadowToast.getTextOfLatestToast())

        billing.available = true
        // One product, pro_monthly, with a monthly offer of one pricing phase. The next line
        // queues its purchase.
        billing.addOfferForTest(com.android.billingclient.api.ProductDetails("pro_monthly", listOf(
            com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails("monthly", com.android.billingclient.api.ProductDetails.PricingPhases(
                listOf(com.android.billingclient.api.ProductDetails.PricingPhase(9_990_000, "USD", "$9.99", "P1M")))))))
        billing.queuePurchaseForTest("pro_monthly")
        val host = screen.supportFragmentManager.findFragmentById(R.id.main_navigation_container) as NavHostFragment
        val destinations = mutableListOf<Int>()
        // Records every destination, so processingPurchaseScreen counts even if navigation has
        // moved past it by the time of the check.
        host.navController.addOnDestinationChangedListener { _, destination, _ -> destinations += destination.id }
        screen.click(R.id.monthly_price_text_view)
        MainScreenKit.waitFor { R.id.processingPurchaseScreen in destinations }
        assertTrue(screen.resources.getResourceName(destinations.last()), R.id.processingPurchaseScreen in destinations)
        // Resets the test hooks so later tests do not see this offer or purchase.
        billing.clearForTest()
    }

    @Test
    fun purchaseWhileLoggedOutFails() {
        plan("free", Instant.now().plusSeconds(86_400))
        val screen = goPremium()
        val fragment = (screen.supportFragmentManager.findFragmentById(R.id.main_navigation_container) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen
        // The key is cleared after the screen has opened, so only the purchase step meets the
        // signed-out state.
        TermiusStorage.getInstance().apiKey = null
        // Calls the fragment's private getPresenter by reflection to reach its presenter, then
        // hands the presenter a purchase as if the store had confirmed one.
        val presenter = fragment.javaClass.getDeclaredMethod("getPresenter").apply { isAccessible = true }.invoke(fragment)
            as com.server.auditor.ssh.client.presenters.trials.EndOfTrialScreenPresenter
        presenter.onProductPurchased(com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo("pro_monthly", "token", "pkg"))
        MainScreenKit.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The purchase failed: sign in first", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun teamTrialStartedCountsFourteenDaysAndDoneFinishes() {
        plan("free", Instant.now().plusSeconds(86_400))
        val screen = goPremium()
        // Starts the team trial on the server. The appearance of done_button marks the result
        // step.
        screen.click(R.id.try_team_trial_button)
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.done_button) != null }
        assertTrue(texts(screen.window.decorView).toString(), texts(screen.window.decorView).contains("Your team trial has started: 14 days left"))
        // The server now holds team_trial as the user's plan type.
        assertEquals("team_trial", server.plans[user]?.get("type"))
        screen.click(R.id.done_button)
        // Done closes the screen at once, without a wait.
        assertTrue(screen.isFinishing)

        // The profile sync stored the team trial: the plan screen no longer offers it.
        MainScreenKit.waitFor { AppComponents2.instance.secureStore.plan?.type == "team_trial" }
        assertEquals("team_trial", AppComponents2.instance.secureStore.plan?.type)
        assertFalse(goPremium().findViewById<View>(R.id.try_team_trial_button).isShown)
    }

    @Test
    fun teamTrialOwnerLeavesForProThroughTheExtensionOfferAndTheTeamsDeactivation() {
        server.teams[user] = mapOf("id" to 7, "name" to "Ops", "owner" to user)
        plan("team_trial", Instant.now().plusSeconds(5 * 86_400))
        val screen = goPremium()
        // On a team trial the Pro prices stay hidden until the Pro card, child 1 of plan_cards, is
        // chosen.
        assertFalse(screen.findViewById<View>(R.id.monthly_price_text_view).isShown)
        screen.findViewById<android.view.ViewGroup>(R.id.plan_cards).getChildAt(1).performClick() // the Pro card
        screen.click(R.id.monthly_price_text_view)
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.extend_button)?.isShown == true }
        // Choosing Pro on a team trial first shows the extension offer.
        assertTrue(texts(screen.window.decorView).contains(screen.getString(R.string.ixtelix_extension_offer)))

        screen.click(R.id.continue_button)
        MainScreenKit.waitFor { ShadowToast.getTextOfLatestToast() != null }
        // Continue ended the team: the server now has a free plan and no team for the user.
        assertEquals("free", server.plans[user]?.get("type"))
        assertFalse(server.teams.containsKey(user))
        // Back on the plan screen, the Pro purchase is asked of the store, which sells nothing here.
        assertEquals("Purchases are not available on this device", ShadowToast.getTextOfLatestToast())
        // Afterwards the plan screen shows the Pro prices.
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.monthly_price_text_view).isShown }
        assertTrue(screen.findViewById<View>(R.id.monthly_price_text_view).isShown)
    }

    @Test
    fun teamOwnersProCardShowsNoProButtonsThatDoNothing() {
        plan("team_owner", Instant.now().plusSeconds(86_400))
        val screen = goPremium()
        screen.findViewById<android.view.ViewGroup>(R.id.plan_cards).getChildAt(1).performClick() // the Pro card
        MainScreenKit.idle()
        // On a team_owner plan the Pro card shows no prices.
        assertFalse(screen.findViewById<View>(R.id.monthly_price_text_view).isShown)
    }

    @Test
    fun teamTrialBesideProStaysOnProThroughTheExtensionOfferAndCloses() {
        server.teams[user] = mapOf("id" to 7, "name" to "Ops", "owner" to user)
        plan("team_trial_with_pro", Instant.now().plusSeconds(5 * 86_400))
        val screen = goPremium()
        MainScreenKit.waitFor { texts(screen.window.decorView).contains("Stay on Pro") }
        assertTrue(texts(screen.window.decorView).contains("Stay on Pro"))
        screen.click(R.id.stay_button)
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.extend_button)?.isShown == true }
        screen.click(R.id.continue_button)
        MainScreenKit.waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // Stay on Pro leaves the server on the pro plan with the team removed.
        assertEquals("pro", server.plans[user]?.get("type"))
        assertFalse(server.teams.containsKey(user))
    }

    @Test
    fun groupSharedInTheTeamTrialComesBackUnsharedAfterStayOnProAndKeychainsRefresh() {
        server.teams[user] = mapOf("id" to 7, "name" to "Ops", "owner" to user)
        plan("team_trial_with_pro", Instant.now().plusSeconds(5 * 86_400))
        val app = AppComponents.getInstance()
        // The group object itself is kept, and its idInDatabase becomes the host's groupId.
        val prod = GroupDBModel("Prod").apply { setShared(true) }.also(app.groupDBAdapter::putItem)
        // The host is shared too and sits in the shared group.
        app.hostDBAdapter.putItem(HostDBModel().apply { title = "web-1"; groupId = prod.idInDatabase; setShared(true) })
        syncThenStayOnPro()

        // The downgrade's full sync unshared them before the profile syncs; Keychain pulled to refresh syncs (its
        // listener, which the layout calls once its spinner's animation, drawn only on a screen, ends).
        val refresh = startMain().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Waits until the refresh's sync has brought the host back unshared.
        MainScreenKit.waitFor { app.hostDBAdapter.getItemListWhichNotDeleted().any { it.title == "web-1" && !it.isShared } }

        val group = app.groupDBAdapter.getItemListWhichNotDeleted().single { it.title == "Prod" }
        assertFalse(group.isShared)
        val host = app.hostDBAdapter.getItemListWhichNotDeleted().single { it.title == "web-1" }
        assertFalse(host.isShared)
        // The host still points at its group's local id.
        assertEquals(group.idInDatabase, host.groupId)
        // The server rows also carry is_shared 0.
        assertEquals(0, server.rows(user, "groups").single { it["title"]?.asString == "Prod" }["is_shared"].asInt)
        assertEquals(0, server.rows(user, "hosts").single { it["title"]?.asString == "web-1" }["is_shared"].asInt)
    }

    /** A key shared with the team trial beside Pro, with the identity that uses it; returns the key's local id. */
    private fun sharedKeyWithIdentity(): Long {
        server.teams[user] = mapOf("id" to 7, "name" to "Ops", "owner" to user)
        plan("team_trial_with_pro", Instant.now().plusSeconds(5 * 86_400))
        val app = AppComponents.getInstance()
        // putItem returns the key's local id, which the identity takes as its sshKeyId and the
        // helper returns.
        val bob = app.sshKeyDBAdapter.putItem(SshKeyDBModel().apply { label = "bob"; setShared(true) })
        app.identityDBAdapter.putItem(IdentityDBModel().apply { title = "bob"; sshKeyId = bob; setShared(true) })
        return bob
    }

    /** The key and identity came back unshared before the profile syncs (Continue's, two starts') dropped shared rows: same local ids. */
    private fun assertStaysTheOwnersAfterTwoStarts(bob: Long) {
        val app = AppComponents.getInstance()
        // Two launches of the main screen, then shutdown(true) on the sync helper, before the rows
        // are read.
        startMain()
        startMain()
        app.syncServiceHelper.shutdown(true)
        // The key keeps its local id and is unshared, and the identity still points at it.
        assertFalse(app.sshKeyDBAdapter.getItemByLocalId(bob).isShared)
        assertEquals(bob, app.identityDBAdapter.getItemListWhichNotDeleted().single { it.title == "bob" }.sshKeyId)
    }

    @Test
    fun keySharedWithCredentialsInTheTeamTrialStaysTheOwnersAfterStayOnProAndTwoStarts() {
        val bob = sharedKeyWithIdentity()
        syncThenStayOnPro()
        assertStaysTheOwnersAfterTwoStarts(bob)
    }

    @Test
    fun keySharedInATeamTrialThatEndedStaysTheOwnersAfterStayOnProAtStart() {
        val bob = sharedKeyWithIdentity()
        // Sent to the server while the trial is still running, before the plan changes.
        AppComponents.getInstance().syncServiceHelper.startFullSync().get()
        // The trial ends: the start opens the plan screen, whose Stay on Pro goes straight to the deactivation while sync is off.
        plan("team_trial_with_pro", Instant.now().minusSeconds(2 * 86_400))
        val screen = open(startMain().started().single { it.component?.className == EndOfTrialActivity::class.java.name })
        MainScreenKit.waitFor { screen.findViewById<View>(R.id.stay_button)?.isShown == true }
        screen.click(R.id.stay_button)
        MainScreenKit.waitFor { screen.isFinishing }
        // Here Stay on Pro alone finished the screen and left the server on the pro plan.
        assertEquals("pro", server.plans[user]?.get("type"))
        assertStaysTheOwnersAfterTwoStarts(bob)
    }
}
