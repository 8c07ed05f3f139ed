/*
 * Drives SshNavigationDrawerActivity under Robolectric through its drawer, bottom app bar and
 * floating action button. startMain goes through the splash as the app does, then builds the main
 * screen from the intent the splash recorded. barAndFab sums up the bar and FAB as a four-item
 * list, so each top-level screen's setup is one equality check. idle moves the main looper on by a
 * second so animations and posted work settle between steps.
 */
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
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.HistoryDBModel
import androidx.fragment.app.DialogFragment
import keychain.KeychainFragment
import keychain.NewIdentityFragment
import sharing.SharingFragment
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.server.auditor.ssh.client.app.TermiusStorage
import nc.HexUtils

@RunWith(RobolectricTestRunner::class)
class SshNavigationDrawerActivityTest {

    /**
     * Walks the view tree in pre-order: the view itself, then each child's subtree in child order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The splash opens the main screen; the lock screen that the start opens finds no lock and closes. */
    private fun startMain(): SshNavigationDrawerActivity {
        // setup runs the splash through create, start and resume. The sequence then drains its
        // recorded starts up to the main screen's intent.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, intent).setup().get()
    }

    @Test
    fun barIconOpensDrawerWhoseEntryOpensItsScreen() {
        val main = startMain()
        val bar = main.findViewById<BottomAppBar>(R.id.bottom_app_bar)
        // The navigation icon's ImageView is found by identity with the bar's navigationIcon
        // drawable.
        views(bar).first { it is ImageView && it.drawable === bar.navigationIcon }.performClick()
        idle()
        // The drawer slides as the window is drawn, a frame at a time.
        main.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        idle()
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))

        // Drains every start recorded so far, so the next one read comes from the drawer click.
        while (shadowOf(main).nextStartedActivity != null) Unit
        views(main.window.decorView).first { it is MenuView.ItemView && it.itemData?.itemId == R.id.drawer_set_pin }.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PinScreenActivity::class.java.name, next.component?.className)
        assertEquals(PinScreenActivity.ACTION_SET_PIN, next.action)
    }

    @Test
    fun screenSetsBarMenuAndPostsToastsOnTheOneBus() {
        val main = startMain()
        // A new controller attached to the main screen sets the drawer menu, and the check reads
        // it back from the activity's own bar.
        BottomAppBarController().apply { attach(main) }.setBottomAppBarMode(R.menu.navigation_drawer)
        assertNotNull(main.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.findItem(R.id.drawer_set_pin))

        // Posted on the default EventBus, which the activity listens on. The toast shows once the
        // looper is idled.
        EventBus.getDefault().post(SshNavigationDrawerActivity.ToastEvent("copied"))
        idle()
        assertEquals("copied", ShadowToast.getTextOfLatestToast())
    }

    /** The bar's visible menu items, whether the bar is up, and whether the FAB is shown and does something. */
    private fun SshNavigationDrawerActivity.barAndFab(): List<Any> {
        idle()
        val bar = findViewById<BottomAppBar>(R.id.bottom_app_bar)
        val fab = findViewById<View>(R.id.material_fab)
        // Keeps the IDs of visible items only, in menu order, so hidden items never appear in the
        // expected lists.
        val items = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }
        // A translationY of 0 means the bar sits in place rather than slid away.
        // hasOnClickListeners tells a working FAB from one that is shown but does nothing.
        return listOf(items, bar.translationY == 0f, fab.isShown, fab.hasOnClickListeners())
    }

    @Test
    fun eachTopLevelScreenBringsItsOwnBarMenuAndFab() {
        // One history row is added before the start, so History has an entry to list and clear.
        AppComponents.getInstance().historyDBAdapter.add(HistoryDBModel().apply { setTitle("lab"); setCreatedAt("2026-12-01 10:00:00") })
        val main = startMain()
        // performIdentifierAction acts as a tap on that drawer entry.
        fun open(entry: Int) = main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(entry, 0)

        // Keychain is on show from the start.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is KeychainFragment)
        assertEquals(listOf(listOf(R.id.search, R.id.sort_type), true, true, true), main.barAndFab())
        open(R.id.drawer_sharing)
        assertEquals(listOf(emptyList<Int>(), true, true, true), main.barAndFab())
        open(R.id.drawer_history)
        // History reads its rows off the main thread; Clear all shows once they are in.
        MainScreenKit.waitFor { main.barAndFab()[0] == listOf(R.id.clear_all_connections) }
        // History shows Clear all but no FAB, and the FAB has no click listener.
        assertEquals(listOf(listOf(R.id.clear_all_connections), true, false, false), main.barAndFab())
        open(R.id.drawer_snippets)
        assertEquals(listOf(emptyList<Int>(), true, true, true), main.barAndFab())
        open(R.id.drawer_debug)
        // Debug moves the bar out of place and shows no menu items and no FAB.
        assertEquals(listOf(emptyList<Int>(), false, false, false), main.barAndFab())
        open(R.id.drawer_sharing)
        // Going from Debug back to Sharing brings the bar and FAB back.
        assertEquals(listOf(emptyList<Int>(), true, true, true), main.barAndFab())

        // History's Clear all still asks, then clears.
        open(R.id.drawer_history)
        // Called only to idle the looper, so History's rows are in before Clear all is triggered.
        main.barAndFab()
        main.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.performIdentifierAction(R.id.clear_all_connections, 0)
        // Clear all first shows a confirmation dialog, and its positive button confirms the clear.
        MainScreenKit.waitFor { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The clearing runs in the background, so the table is polled until it is empty.
        MainScreenKit.waitFor { AppComponents.getInstance().historyDBAdapter.getItemList(null).isEmpty() }
        assertTrue(AppComponents.getInstance().historyDBAdapter.getItemList(null).isEmpty())
    }

    @Test
    fun aDrawerPickReplacesTheEditorOpenOverTheScreen() {
        val main = startMain()
        // Keychain's + opens its sheet, whose New identity pushes the editor over Keychain.
        main.findViewById<View>(R.id.material_fab).performClick()
        idle()
        (main.supportFragmentManager.findFragmentByTag("KeychainModalActionBottomSheet") as DialogFragment)
            .requireDialog().findViewById<View>(R.id.action_new_identity).performClick()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is NewIdentityFragment)

        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        // Sharing's bar and FAB are set up, with no editor left over it.
        assertEquals(listOf(emptyList<Int>(), true, true, true), main.barAndFab())
        // Back has no editor to go back to: Sharing stays alone as the main screen closes.
        main.onBackPressed()
        idle()
        assertTrue(main.isFinishing)
        // The fragment manager holds only SharingFragment, so the editor was removed, not just
        // hidden.
        assertEquals(listOf(SharingFragment::class.java), main.supportFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun turningThePhoneIsNotLeavingTheAppSoTheLockIsNotAsked() {
        // A PIN is set: the start locks the app, and the PIN typed on the lock screen unlocks it.
        TermiusStorage.getInstance().keyValueStorage.putEncrypted("70696E5F73637265656E5F696E74656E745F636F6465", HexUtils.getSHA256("1234").toByteArray())
        // Built directly, without the splash, so its own start records the lock-screen intent.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val lockIntent = generateSequence { shadowOf(main.get()).nextStartedActivity }
            .first { it.component?.className == PinScreenActivity::class.java.name }
        val lock = Robolectric.buildActivity(PinScreenActivity::class.java, lockIntent).setup()
        listOf(R.id.buttonNumPin1, R.id.buttonNumPin2, R.id.buttonNumPin3, R.id.buttonNumPin4).forEach { lock.get().findViewById<View>(it).performClick() }
        idle()
        // Tears the lock screen down as if it had closed after the correct PIN.
        lock.pause().stop().destroy()

        // A configuration change keeps the app unlocked, so the recreated screen must not start
        // the lock screen again.
        main.recreate()
        idle()

        assertTrue(generateSequence { shadowOf(main.get()).nextStartedActivity }.none { it.component?.className == PinScreenActivity::class.java.name })
    }
}
