package com.server.auditor.ssh.client.onboarding

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.server.auditor.ssh.client.R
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

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val screen = WelcomeScreen().also {
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow()
        settle()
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
}
