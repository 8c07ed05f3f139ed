/*
 * Runs the introductory offer flow end to end under Robolectric. An opener activity marks the
 * offer to be shown and starts it, and the started intent builds the flow activity, which each
 * test drives by clicks while polling the on-screen texts. A local cloud API server holds the
 * account, plans, trials and GitHub links the flow uses, and billing offers and purchases are
 * queued through the billing lifecycle's test hooks. Set-up signs in with a fresh key on a free
 * plan and clears billing. Tear-down stops the server, clears billing again and resets the link
 * page's login. Each outcome is read from the result code the flow finishes with.
 */
package com.server.auditor.ssh.client.fragments

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.android.billingclient.api.ProductDetails
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.google.android.material.bottomappbar.BottomAppBar
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.NavigationFinishHandlerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import data.SecureStore
import offers.IntroductoryOfferStorage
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import servers.CloudApiServer
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import com.server.auditor.ssh.client.navigation.MainScreenKit.texts

/** The introductory offer's flow, as its opener starts it after sign-up. */
@RunWith(RobolectricTestRunner::class)
class IntroductoryOfferFlowTest {

    /**
     * A var because the network error test replaces the server after stopping it; tear-down stops
     * whichever one is current.
     */
    private var server = CloudApiServer()
    private val user = "student@example.com"
    private lateinit var key: String
    private lateinit var flow: NavigationFinishHandlerActivity
    private lateinit var flowController: ActivityController<NavigationFinishHandlerActivity>
    /**
     * A getter, so each use reads the billing lifecycle from the container at that moment.
     */
    private val billing get() = AppComponents2.instance.billingLifecycle

    @Before
    fun setUp() {
        server.start()
        // The issued key becomes the app's API key, and is kept so a restarted server can be given
        // the same key.
        key = server.addKey(user)
        TermiusStorage.getInstance().apiKey = ApiKey(user, key)
        // Every test starts on a free plan, whatever an earlier test stored.
        AppComponents2.instance.secureStore.plan = SecureStore.Plan("free", 0, false)
        billing.clearForTest()
    }

    @After
    fun tearDown() {
        server.stop()
        billing.clearForTest()
        LinkGitHubAccountActivity.login = null
    }

    /**
     * All texts shown in the flow's window; the waits search them, and the timeout message prints
     * them.
     */
    private fun shown() = texts(flow.window.decorView)

    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            // Each of the up to 200 rounds advances the looper clock by 100 ms, so delayed posts
            // fire, and then sleeps 20 ms so server calls can return.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; screen shows ${shown()}")
    }

    /**
     * Matches substrings, so a text is found inside a longer line.
     */
    private fun waitForText(text: String) = waitFor { shown().any { text in it } }

    private fun click(id: Int) {
        flow.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The sign-up marks the offer to be shown and opens it over its screen. */
    private fun openFlow() {
        IntroductoryOfferStorage(TermiusStorage.getInstance()).setShouldShowOffer(true)
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        IntroductoryOfferStorage.start(opener)
        // The flow is built from the very intent the opener started, as the app would launch it.
        flowController = Robolectric.buildActivity(NavigationFinishHandlerActivity::class.java, shadowOf(opener).nextStartedActivity).setup()
        flow = flowController.get()
        // The paywall's title marks the flow as ready before the test acts on it.
        waitForText("Try Pro for free")
    }

    /** Back on the paywall, Start, then the survey's three steps. */
    private fun takeSurvey(usage: Int) {
        flow.onBackPressedDispatcher.onBackPressed()
        waitForText("Start")
        click(R.id.start_button)
        // The survey screen appears asynchronously, so the answer is waited for before it is
        // clicked.
        waitFor { flow.findViewById<View>(usage) != null }
        click(usage)
        repeat(3) {
            click(R.id.v_continue)
            // The extra idle after each Continue lets the next step settle before the next click.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun addOffers() {
        // Each product gets one trial offer with two phases: free for the given ISO-8601 duration,
        // then a paid price in micros per period.
        fun offer(product: String, free: String, period: String, micros: Long) = ProductDetails(
            product, listOf(ProductDetails.SubscriptionOfferDetails("$product-trial", ProductDetails.PricingPhases(listOf(
                ProductDetails.PricingPhase(0, "USD", "Free", free), ProductDetails.PricingPhase(micros, "USD", "", period)))))
        )
        // The 14 free days and 99_990_000 micros ($99.99) per year drive the paywall line in the
        // purchase test: 99.99 / 12 = 8.3325, shown as $8.33 per month.
        billing.addOfferForTest(offer("pro_yearly", "P14D", "P1Y", 99_990_000))
        billing.addOfferForTest(offer("pro_monthly", "P3D", "P1M", 9_990_000))
    }

    @Test
    fun surveyGetsTheFreeTrialOnceAndDoneEndsWith101() {
        openFlow()
        takeSurvey(R.id.rb_work)
        waitForText("You've got full Pro access for 14 days")
        // The server records the trial plan it granted, so the grant is checked on both sides.
        assertEquals("trial", server.plans[user]?.get("type"))
        click(R.id.done_button)
        assertTrue(flow.isFinishing)
        // The flow ends with 101 after a trial, 100 after a purchase, 102 after the student link
        // and 103 on cancel.
        assertEquals(101, shadowOf(flow).resultCode)
        assertFalse(IntroductoryOfferStorage(TermiusStorage.getInstance()).isNeedToShow)
        // The granted trial is stored at once: sync is on, with no Account screen visit.
        waitFor { TermiusStorage.getInstance().isSyncEnabled }
        val main = MainScreenKit.open(R.id.drawer_sharing)
        // With sync on, the main screen's bottom bar has no sync warning item.
        assertNull(main.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.findItem(R.id.sync_warning))

        // A second run for the same account is refused, because the server now lists the trial as
        // used.
        openFlow()
        takeSurvey(R.id.rb_personal)
        waitForText("You have already used your free trial.")
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp") // a tablet, where the flow turns
    fun surveyTurnedAfterItsAnswerSendsNoSecondTrialRequest() {
        // Marking the trial as used up front makes the one expected request end in the refusal.
        server.trialsUsed += user
        openFlow()
        takeSurvey(R.id.rb_work)
        waitForText("You have already used your free trial.")
        RuntimeEnvironment.setQualifiers("+land")
        flow = flowController.configurationChange().visible().get()
        // Thirty rounds of 100 ms give the recreated screen time to send any repeated trial
        // request before requests are counted.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        // The sequence ends at the first null from takeRequest, so every recorded request is
        // counted and exactly one trial request is allowed.
        assertEquals(1, generateSequence { server.takeRequest() }.count { it.path == "/api/v1/account/trial/" })
    }

    @Test
    fun studentsLinkGitHubForTheFreePlanAndDenialSaysSo() {
        openFlow()
        takeSurvey(R.id.rb_education)
        waitForText("Link GitHub account")

        // Set on the link page's class before the click, and reset in tear-down.
        LinkGitHubAccountActivity.login = "octocat"
        click(R.id.link_account_button)
        deliverLinkPage()
        // Denied because the server does not yet list the login as a student.
        waitForText("GitHub access was denied.")

        server.gitHubStudents += "octocat"
        click(R.id.link_account_button)
        deliverLinkPage()
        waitForText("Free of charge with the GitHub Student Developer Pack.")
        // On success, the server links the login to the account.
        assertEquals("octocat", server.gitHubLinks[user])
        click(R.id.done_button)
        assertEquals(102, shadowOf(flow).resultCode)
    }

    /** Runs the GitHub page stand-in the screen opened and hands its result to the flow. */
    private fun deliverLinkPage() {
        var intent: Intent? = null
        waitFor {
            // The page is started for a result, so the flow's started intents are drained on each
            // poll until one targets the link page.
            intent = generateSequence { shadowOf(flow).nextStartedActivityForResult }.map { it.intent }
                .firstOrNull { it.component?.className == LinkGitHubAccountActivity::class.java.name }
            intent != null
        }
        val page = Robolectric.buildActivity(LinkGitHubAccountActivity::class.java, intent).setup().get()
        // Whatever result code the page set is handed back to the flow as its activity result,
        // with no data.
        shadowOf(flow).receiveResult(intent, shadowOf(page).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun restoreWithNothingBoughtSaysNotRestored() {
        openFlow()
        click(R.id.restore_button)
        // The dialog is found through Robolectric's record of the latest dialog shown.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Subscription not restored"))
    }

    @Test
    fun purchaseIsAcknowledgedAndShowsTheFirstChargeThenEndsWith100() {
        openFlow()
        // With no offers queued, the trial button stays disabled; this first flow is finished, and
        // a second one is opened after the offer and purchase are queued.
        assertFalse(flow.findViewById<View>(R.id.start_trial_button).isEnabled)
        flow.finish()

        addOffers()
        // The purchase the billing hook will report is also given to the server, so the server can
        // accept it when the flow sends it.
        server.storePurchases += billing.queuePurchaseForTest("pro_yearly")
        openFlow()
        assertTrue(shown().any { it.startsWith("14 days free\nthen $99.99 per year ($8.33 per month)") })
        // The first charge falls 14 days from today, matching the P14D free phase; a flow opened
        // on the 1st of a 31-day month expects the 15th, written as the English month name and
        // day.
        val charge = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 14) }
        val day = "${charge.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)} ${charge.get(Calendar.DAY_OF_MONTH)}"
        waitForText("Your first charge will be due on $day")
        click(R.id.start_trial_button)
        // The paid-until line adds the year of that same charge day.
        waitForText("Paid until $day, ${charge.get(Calendar.YEAR)}")
        assertEquals("pro", server.plans[user]?.get("type"))
        click(R.id.done_button)
        assertEquals(100, shadowOf(flow).resultCode)
    }

    @Test
    fun serverDownShowsNetworkErrorRetryRepeatsAndCancelEndsWith103() {
        val url = System.getProperty(CloudApiServer.PROPERTY)
        server.stop()
        // The address is put back after stop, so the app keeps calling the same address while
        // nothing answers there.
        System.setProperty(CloudApiServer.PROPERTY, url)
        openFlow()
        takeSurvey(R.id.rb_work)
        waitForText("No internet connection")
        // Retry while still down fails again; what it started is over before the server is back.
        val settle = { repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) } }
        click(R.id.retry_button)
        waitForText("No internet connection")
        settle()

        // The new server is given the same key, so the stored API key is accepted again.
        server = CloudApiServer().apply { start(); addKey(user, key) }
        click(R.id.retry_button)
        waitForText("You've got full Pro access for 14 days")
        settle()
        assertTrue(shown().toString(), shown().any { "You've got full Pro access for 14 days" in it })
        // The server recorded the trial for this account once the retry reached it.
        assertEquals(setOf(user), server.trialsUsed)

        server.trialsUsed.clear()
        AppComponents2.instance.secureStore.plan = SecureStore.Plan("free", 0, false) // the granted trial was stored
        server.stop()
        System.setProperty(CloudApiServer.PROPERTY, url)
        openFlow()
        takeSurvey(R.id.rb_work)
        waitForText("No internet connection")
        click(R.id.cancel_button)
        assertTrue(flow.isFinishing)
        assertEquals(103, shadowOf(flow).resultCode)
        // A running server is left for tear-down to stop.
        server = CloudApiServer().apply { start() }
    }
}
