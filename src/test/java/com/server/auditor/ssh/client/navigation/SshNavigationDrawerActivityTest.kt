package com.server.auditor.ssh.client.navigation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.BottomAppBarController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SshNavigationDrawerActivityTest {

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The splash opens the main screen; the lock screen that the start opens finds no lock and closes. */
    private fun startMain(): SshNavigationDrawerActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, intent).setup().get()
    }

    @Test
    fun barIconOpensDrawerWhoseEntryOpensItsScreen() {
        val main = startMain()
        val bar = main.findViewById<BottomAppBar>(R.id.bottom_app_bar)
        views(bar).first { it is ImageView && it.drawable === bar.navigationIcon }.performClick()
        idle()
        // The drawer slides as the window is drawn, a frame at a time.
        main.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        idle()
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))

        while (shadowOf(main).nextStartedActivity != null) Unit
        views(main.window.decorView).first { it is MenuView.ItemView && it.itemData?.itemId == R.id.drawer_set_pin }.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PinScreenActivity::class.java.name, next.component?.className)
        assertEquals(PinScreenActivity.ACTION_SET_PIN, next.action)
    }

    @Test
    fun screenSetsBarMenuAndPostsToastsOnTheOneBus() {
        val main = startMain()
        BottomAppBarController().apply { attach(main) }.setBottomAppBarMode(R.menu.navigation_drawer)
        assertNotNull(main.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.findItem(R.id.drawer_set_pin))

        EventBus.getDefault().post(SshNavigationDrawerActivity.ToastEvent("copied"))
        idle()
        assertEquals("copied", ShadowToast.getTextOfLatestToast())
    }
}
