package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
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
        val requester = Robolectric.buildActivity(Activity::class.java).setup().get()
        OnboardingActivity.start(requester, featureId)
        val intent = shadowOf(requester).nextStartedActivity
        return Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get().also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun Activity.isShown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun freeAccountUpgradesFromTheSyncKeysPromo() {
        TermiusStorage.getInstance().apiKey = ApiKey("user@example.com", "key")
        AppComponents2.instance.secureStore.plan = SecureStore.Plan("free", 0, false)
        val promo = openPromo(105)

        assertEquals(promo.getString(R.string.onboarding_sync_keys_title), promo.findViewById<TextView>(R.id.title).text)
        assertTrue(promo.isShown(R.id.upgrade_section_layout))
        promo.findViewById<View>(R.id.upgrade_button).performClick()

        assertEquals(EndOfTrialActivity::class.java.name, shadowOf(promo).nextStartedActivity.component?.className)
        assertEquals(Activity.RESULT_OK, shadowOf(promo).resultCode)
        assertTrue(promo.isFinishing)
    }

    @Test
    fun signedOutCreatesAnAccount() {
        val promo = openPromo(105)

        assertTrue(promo.isShown(R.id.create_account_section_layout))
        promo.findViewById<View>(R.id.create_account_button).performClick()

        val login = shadowOf(promo).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals("registrationFlowAction", login.action)
        assertEquals(Activity.RESULT_OK, shadowOf(promo).resultCode)
        assertTrue(promo.isFinishing)
    }
}
