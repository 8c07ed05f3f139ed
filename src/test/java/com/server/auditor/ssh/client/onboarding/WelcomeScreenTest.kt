package com.server.auditor.ssh.client.onboarding

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeScreenTest {

    /** A first start: the main screen opens the login flow at the slides. */
    private val activity: LoginActivity by lazy {
        Robolectric.buildActivity(LoginActivity::class.java, startMainScreen().single()).setup().get()
    }
    private val screen by lazy {
        settle()
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        host.childFragmentManager.primaryNavigationFragment as WelcomeScreen
    }

    /** Starts the main screen; returns what it started in the login flow. */
    private fun startMainScreen(): List<Intent> {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        return generateSequence { shadowOf(main).nextStartedActivity }
            .filter { it.component?.className == LoginActivity::class.java.name }.toList()
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun pager() = screen.requireView().findViewById<ViewPager2>(R.id.welcome_carousel_pager)
    private fun signInVisible() = screen.requireView().findViewById<View>(R.id.sign_in_button).visibility == View.VISIBLE
    private fun proceed() = screen.requireView().findViewById<View>(R.id.proceed_button).performClick()

    @Test
    fun signInShowsOnMiddleSlidesAndProceedIsDebounced() {
        val visible = mutableListOf(signInVisible())
        proceed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450))
        assertEquals(1, pager().currentItem)
        // A second tap within 500 ms of the first is dropped.
        proceed()
        settle()
        assertEquals(1, pager().currentItem)
        visible += signInVisible()
        repeat(2) {
            proceed()
            settle()
            visible += signInVisible()
        }
        assertEquals(3, pager().currentItem)
        assertEquals(listOf(false, true, true, false), visible)
    }

    @Test
    fun backOnFirstSlideFinishesWithResult12() {
        activity.onBackPressedDispatcher.onBackPressed()
        settle()

        assertEquals(12, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noSlidesOnceTheOnboardingFlagIsSet() {
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putBoolean(WelcomeScreenPresenter.flowName, true).commit()

        assertEquals(emptyList<Intent>(), startMainScreen())
    }
}
