/*
 * Robolectric tests of the onboarding promo, reached in two ways. openPromo calls
 * OnboardingActivity.start from a bare activity and builds the promo from the intent it started.
 * openPromoFromTheAccountScreen goes from the splash through the main drawer to the account screen
 * and taps its locked sync switch. Each test then taps the promo's action and checks the activity
 * it starts, RESULT_OK and that the promo finished. The free-plan test starts its own
 * CloudApiServer and stops it in finally, so a failing assertion still shuts it down.
 */
package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.google.android.material.navigation.NavigationView
import servers.CloudApiServer
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import data.SecureStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    /** The promo for [featureId], as a requester opens it. */
    private fun openPromo(featureId: Int): OnboardingActivity {
        // A plain activity stands in as the caller, and only the intent it started is used.
        val requester = Robolectric.buildActivity(Activity::class.java).setup().get()
        OnboardingActivity.start(requester, featureId)
        val intent = shadowOf(requester).nextStartedActivity
        // Idling after setup runs the work the promo posted while it was created.
        return Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get().also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Searches the tree depth first for a TextView that is shown and has exactly this text.
     */
    private fun shows(v: View, text: String): Boolean =
        (v is TextView && v.isShown && v.text.toString() == text) ||
            (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })

    /**
     * Checks only the view's own visibility flag, not whether its parents are shown.
     */
    private fun Activity.isShown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Splash → main screen → the drawer's account entry → the account screen → its locked "Sync keys & identities". */
    private fun openPromoFromTheAccountScreen(): OnboardingActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // generateSequence ends at the first null, so first throws if the splash started no main
        // screen.
        val mainIntent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, mainIntent).setup().get()
        // Drains whatever the main screen started, so the next started activity is the one the
        // drawer click opens.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_account, 0)
        val account = Robolectric.buildActivity(NavigationRouterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The switch locks once the screen shows the plan.
        val end = System.currentTimeMillis() + 5000
        while (!shows(account.window.decorView, "Free plan") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        account.findViewById<View>(R.id.sync_keys_and_identities_switch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The locked switch started the promo instead of turning sync on.
        val intent = shadowOf(account).nextStartedActivity
        return Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get().also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun freeAccountUpgradesFromTheSyncKeysPromo() {
        val server = CloudApiServer().apply { start() }
        try {
            TermiusStorage.getInstance().apiKey = ApiKey("user@example.com", server.addKey("user@example.com"))
            // The stored plan is free, so the account screen shows "Free plan" and the promo
            // offers an upgrade.
            AppComponents2.instance.secureStore.plan = SecureStore.Plan("free", 0, false)
            val promo = openPromoFromTheAccountScreen()

            assertEquals(promo.getString(R.string.onboarding_sync_keys_title), promo.findViewById<TextView>(R.id.title).text)
            assertTrue(promo.isShown(R.id.upgrade_section_layout))
            promo.findViewById<View>(R.id.upgrade_button).performClick()

            // Upgrading leads to EndOfTrialActivity, and the promo closes with RESULT_OK.
            assertEquals(EndOfTrialActivity::class.java.name, shadowOf(promo).nextStartedActivity.component?.className)
            assertEquals(Activity.RESULT_OK, shadowOf(promo).resultCode)
            assertTrue(promo.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun signedOutCreatesAnAccount() {
        // No API key is set in this test, so the promo shows its create-account section.
        val promo = openPromo(105)

        assertTrue(promo.isShown(R.id.create_account_section_layout))
        promo.findViewById<View>(R.id.create_account_button).performClick()

        val login = shadowOf(promo).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // LoginActivity is opened on its registration flow through the intent action.
        assertEquals("registrationFlowAction", login.action)
        assertEquals(Activity.RESULT_OK, shadowOf(promo).resultCode)
        assertTrue(promo.isFinishing)
    }
}
