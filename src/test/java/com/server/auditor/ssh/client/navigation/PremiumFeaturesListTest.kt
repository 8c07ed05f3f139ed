/*
 * Opens TermiusPremiumFeaturesListActivity the way the app's screens start it and checks its two
 * calls to action. Each activity is built from the intent that the previous one recorded on its
 * shadow, so the tests follow the real start chain. A bare requester starts the promo or the list,
 * and the list starts the next screen. Sign-in state comes from the ApiKey in TermiusStorage and
 * the plan in AppComponents2's secure store.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Looper
import android.view.View
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import data.SecureStore
import navargs.LoginFlowArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumFeaturesListTest {

    /** The feature promo's feature, tapped by a premium account, opens the list. */
    private fun openListFromThePromo(): TermiusPremiumFeaturesListActivity {
        // A bare Activity gives OnboardingActivity.start somewhere to record the intent it starts.
        val requester = Robolectric.buildActivity(Activity::class.java).setup().get()
        OnboardingActivity.start(requester, 105)
        val promo = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(requester).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        promo.findViewById<View>(R.id.feature_item_layout).performClick()
        val intent = shadowOf(promo).nextStartedActivity
        assertEquals(TermiusPremiumFeaturesListActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(TermiusPremiumFeaturesListActivity::class.java, intent).setup().get()
    }

    @Test
    fun premiumAccountTriesPremiumOnThePlanScreen() {
        TermiusStorage.getInstance().apiKey = ApiKey("pro@example.com", "key")
        // A pro plan that expires a day (86 400 000 ms) from now, so the account is premium for
        // the whole test.
        AppComponents2.instance.secureStore.plan = SecureStore.Plan("pro", System.currentTimeMillis() + 86_400_000, false)
        val list = openListFromThePromo()

        list.findViewById<View>(R.id.try_premium_button).performClick()

        assertEquals(EndOfTrialActivity::class.java.name, shadowOf(list).nextStartedActivity.component?.className)
        // The list also returns RESULT_OK to its caller and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertTrue(list.isFinishing)
    }

    @Test
    fun signedOutRegistersForTheFeature() {
        val requester = Robolectric.buildActivity(Activity::class.java).setup().get()
        TermiusPremiumFeaturesListActivity.launcher.start(requester)
        val list = Robolectric.buildActivity(TermiusPremiumFeaturesListActivity::class.java, shadowOf(requester).nextStartedActivity)
            .setup().get()
        // When signed out, the create-account section that holds the register button is visible.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.create_account_section_layout).visibility)

        list.findViewById<View>(R.id.register_button).performClick()

        // The login screen is started for a result, so the intent is read from
        // nextStartedActivityForResult.
        val login = shadowOf(list).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals("registrationFlowAction", login.action)
        // LoginFlowArgs reads the extras back as typed navigation arguments. The feature type must
        // come through as 109.
        assertEquals(109, LoginFlowArgs.fromBundle(login.extras!!).featureType)
    }
}
