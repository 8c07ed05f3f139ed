/*
 * Drives the sync-warning menu item on the main screen through a sign-in, two sheet buttons and a
 * recreation. A stored API key lets the splash screen route to SshNavigationDrawerActivity, whose
 * intent is then replayed to build the main screen. The test first opens the sheet and checks that
 * the menu icon dims, then closes it and checks that the icon returns to full alpha. Next it
 * reopens the sheet and recreates the activity. Last, it opens the sheet once more and uses its
 * enable button to reach EndOfTrialActivity. Each UI step is followed by idle() so posted fragment
 * transactions finish before anything is asserted.
 */
package com.server.auditor.ssh.client.widget

import android.os.Looper
import com.google.android.material.bottomappbar.BottomAppBar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SyncWarningBottomSheetTest {

    /**
     * Runs all pending main-looper work, such as fragment commits, dismissals and menu updates.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun syncItemOpensSheetWhoseButtonsCloseItOrOpenThePlanScreen() {
        // The key marks the user as signed in, which the splash screen needs before it starts the
        // main screen.
        TermiusStorage.getInstance().setApiKey(ApiKey("user@example.com", "key"))
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Pulls started intents one by one until the main screen's intent appears.
        // nextStartedActivity returns null when the queue is empty, which ends the sequence, so
        // first() throws if the splash never started that activity.
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        val controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, intent).setup()
        val main = controller.get()
        val menu = main.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu

        menu.performIdentifierAction(R.id.sync_warning, 0)
        idle()
        var sheet = main.supportFragmentManager.findFragmentByTag("sync_warning") as SyncWarningBottomSheet
        // While the sheet is open the icon's alpha is 128; after the close button dismisses it,
        // the alpha goes back to 255.
        assertEquals(128, menu.findItem(R.id.sync_warning).icon!!.alpha)
        sheet.requireView().findViewById<android.view.View>(R.id.close_button).performClick()
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("sync_warning"))
        assertEquals(255, menu.findItem(R.id.sync_warning).icon!!.alpha)

        // Drains every activity the first main screen started, so earlier starts cannot be
        // mistaken for later ones.
        while (shadowOf(main).nextStartedActivity != null) Unit
        menu.performIdentifierAction(R.id.sync_warning, 0)
        idle()
        // A recreated main screen restores the sheet with its no-arg constructor; the restored one closes.
        val recreated = controller.recreate().get()
        idle()
        assertNull(recreated.supportFragmentManager.findFragmentByTag("sync_warning"))

        recreated.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.performIdentifierAction(R.id.sync_warning, 0)
        idle()
        sheet = recreated.supportFragmentManager.findFragmentByTag("sync_warning") as SyncWarningBottomSheet
        sheet.requireView().findViewById<android.view.View>(R.id.enable_sync_button).performClick()
        idle()
        // The enable button both starts the plan screen and dismisses the sheet; the next line
        // checks the dismissal.
        assertEquals(EndOfTrialActivity::class.java.name, shadowOf(recreated).nextStartedActivity.component?.className)
        assertNull(recreated.supportFragmentManager.findFragmentByTag("sync_warning"))
    }
}
