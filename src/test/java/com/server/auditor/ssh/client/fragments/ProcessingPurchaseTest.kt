/*
 * Drives the purchase-processing screens under Robolectric against a local CloudApiServer and
 * checks that an acknowledged store purchase upgrades the user's plan and shows the thanks text.
 * setUp starts the server and stores an API key for the user, and tearDown stops the server after
 * each test. One test hosts the processing_purchase_flow graph directly in a bare
 * FragmentActivity. The other reaches the same screen from EndOfTrialActivity, lets the server
 * refuse the acknowledge, then registers the token and retries. Each outcome is read both from the
 * rendered view texts and from the server's plans map.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreenDirections
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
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
import com.server.auditor.ssh.client.navigation.MainScreenKit.texts

/** The processing of a purchase the plan screen made, in the graph the plan screen opens it from. */
@RunWith(RobolectricTestRunner::class)
class ProcessingPurchaseTest {

    private val server = CloudApiServer()
    private val user = "buyer@example.com"
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server.start()
        // The key comes from server.addKey(user), so requests made with the stored ApiKey count as
        // this user's on this server; it is stored before either test builds its activity.
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun acknowledgedPurchaseShowsThanksAndDoneCloses() {
        // The server now knows "token-1", so an acknowledge for this token is accepted.
        server.storePurchases += "token-1"
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val args = android.os.Bundle().apply {
            // The start arguments for the graph carry the purchase under
            // "purchasedSubscriptionInfo"; its token matches the one registered on the server
            // above.
            putSerializable("purchasedSubscriptionInfo", AcknowledgeSubscriptionInfo("pro_yearly", "token-1", activity.packageName))
        }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, NavHostFragment.create(R.navigation.processing_purchase_flow, args)).commitNow()
        // Polls for up to 100 rounds of idling the main looper and sleeping 50 ms, about 5 seconds
        // in all, so the server's reply has time to reach the screen.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (texts(activity.window.decorView).contains("Thanks for your purchase! Pro is yours.")) return@repeat
            Thread.sleep(50)
        }
        // The message is the screen's texts, so a timeout shows what was displayed instead of the
        // thanks line.
        assertTrue(texts(activity.window.decorView).toString(), texts(activity.window.decorView).contains("Thanks for your purchase! Pro is yours."))
        // Checks the server side too: the acknowledge set the user's plan type to "pro".
        assertEquals("pro", server.plans[user]?.get("type"))
        activity.findViewById<View>(R.id.close_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Done on the thanks screen finishes the hosting activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedAcknowledgeOpensErrorScreenAndRetryThanks() {
        // The processing screen is reached through EndOfTrialActivity's own navigation controller,
        // not a standalone graph.
        val screen = Robolectric.buildActivity(EndOfTrialActivity::class.java).setup().get()
        val nav = (screen.supportFragmentManager.findFragmentById(R.id.main_navigation_container) as NavHostFragment).navController
        // The server doesn't know the purchase: it refuses the acknowledge.
        nav.navigate(EndOfTrialScreenDirections.actionEndOfTrialScreenToProcessingPurchaseScreen(
            AcknowledgeSubscriptionInfo("pro_monthly", "token-2", screen.packageName)))
        // storePurchases does not hold "token-2" yet, so the acknowledge fails and the error text
        // is expected on endOfTrialOopsScreen.
        MainScreenKit.waitFor { texts(screen.window.decorView).contains("We couldn't complete your purchase") }
        assertEquals(R.id.endOfTrialOopsScreen, nav.currentDestination?.id)

        // With the token registered now, the retry from the error screen is acknowledged and the
        // plan becomes "pro".
        server.storePurchases += "token-2"
        screen.findViewById<View>(R.id.retry_button).performClick()
        MainScreenKit.waitFor { texts(screen.window.decorView).contains("Thanks for your purchase! Pro is yours.") }
        assertTrue(texts(screen.window.decorView).contains("Thanks for your purchase! Pro is yours."))
        assertEquals("pro", server.plans[user]?.get("type"))
    }
}
