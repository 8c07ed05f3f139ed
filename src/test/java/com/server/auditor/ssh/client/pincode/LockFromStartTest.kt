/*
 * Robolectric tests of the app lock run through the real start. startFromSplash marks the welcome
 * flow done, creates the splash and sets up the main screen from the intent the splash started.
 * Lock state is written straight into the encrypted key-value storage under the companion's keys,
 * and any lock screen started through the application is picked up by lockScreen. type clicks pad
 * buttons, draw sends touch events across a three-by-three grid, and pick opens drawer entries by
 * drawing frames. leaveAndReturn moves the last-unlock time back before restarting the main
 * screen, so the restart sees the new time. The tests marked TABLET also rebuild the lock screen
 * as on rotation and check what it keeps.
 */
package com.server.auditor.ssh.client.pincode

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewRootImpl
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuView
import com.google.android.material.bottomappbar.BottomAppBar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import app.pincode.SaltedValueUtils
import nc.HexUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The lock jobs, from the splash: auto-lock, unlock, setting a PIN or pattern, biometrics. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // the whole drawer on screen, its last entries included
class LockFromStartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so every use fetches the storage from the current singleton.
     */
    private val storage get() = TermiusStorage.getInstance().keyValueStorage

    /**
     * Values are stored as UTF-8 bytes through the storage's encrypted put.
     */
    private fun put(key: String, value: String) = storage.putEncrypted(key, value.toByteArray())
    /**
     * Returns null when the key holds nothing.
     */
    private fun read(key: String) = storage.getEncrypted(key, null)?.toString(Charsets.UTF_8)
    private fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** PIN 1234, a 5-minute interval, last unlocked [minutesAgo] minutes ago. */
    private fun pinSetUnlocked(minutesAgo: Int) {
        // The PIN is stored as the SHA-256 hex of its digits, the same form the set-PIN test reads
        // back.
        put(PIN, HexUtils.getSHA256("1234"))
        put(INTERVAL, "5")
        // The locked flag is false, salted with its own key, so the app starts unlocked until the
        // interval check runs.
        put(LOCKED, SaltedValueUtils.saltedValueOf(false, LOCKED))
        lastUnlock(minutesAgo)
    }

    /**
     * Stored as epoch milliseconds. For example, minutesAgo = 10 stores now − 600000.
     */
    private fun lastUnlock(minutesAgo: Int) = put(UNLOCK_TIME, (System.currentTimeMillis() - minutesAgo * 60_000L).toString())

    /** The splash, which finishes while it is created, opens the main screen. */
    private fun startFromSplash(): ActivityController<SshNavigationDrawerActivity> {
        // Past the first run: the main screen opens no welcome slides.
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(WelcomeScreenPresenter.flowName, true).commit()
        // Only create(): the splash finishes while it is created, and the intent it started is
        // enough.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).create().get()
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    }

    /** The lock screen that was started, shown; null if none was. */
    private fun lockScreen(): ActivityController<PinScreenActivity>? {
        // Lock screens are started through the application. If one was started, it must be
        // PinScreenActivity.
        val intent = shadowOf(app).nextStartedActivity ?: return null
        assertEquals(PinScreenActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(PinScreenActivity::class.java, intent).setup()
        // The lock image's animation waits for the window to be shown.
        (controller.get().window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        idle()
        return controller
    }

    /** The screen has closed itself; its controller takes it off the screen. */
    private fun assertClosed(controller: ActivityController<PinScreenActivity>) {
        // Three seconds of looper time let the closing animation run before finishing is checked.
        idle(3_000)
        assertTrue(controller.get().isFinishing)
        // Moves the finished activity through pause, stop and destroy so it does not stay resumed
        // into later steps.
        controller.pause().stop().destroy()
    }

    private fun type(activity: PinScreenActivity, pin: String) {
        // Only digits 0 to 5 have keys here. keys[it - '0'] maps '3' to buttonNumPin3, and a digit
        // above 5 would throw IndexOutOfBoundsException.
        val keys = listOf(R.id.buttonNumPin0, R.id.buttonNumPin1, R.id.buttonNumPin2, R.id.buttonNumPin3, R.id.buttonNumPin4, R.id.buttonNumPin5)
        pin.forEach { activity.findViewById<View>(keys[it - '0']).performClick() }
        idle()
    }

    /** Draws the pattern through the cells numbered 1 to 9, row by row. */
    private fun draw(activity: PinScreenActivity, cells: String) {
        val view = activity.findViewById<LockPatternView>(R.id.lock_pattern_view)
        // The view's width is used for both axes, which assumes a square grid.
        val size = view.width / 3f
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, cell: Char) = view.dispatchTouchEvent(
            MotionEvent.obtain(time, time, action, ((cell - '1') % 3 + 0.5f) * size, ((cell - '1') / 3 + 0.5f) * size, 0)
        )
        // The first cell is pressed and the rest are moved through, with 100 ms of idle between
        // them.
        cells.forEachIndexed { i, cell -> touch(if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, cell); idle(100) }
        // The finger lifts over the last cell, which ends the pattern.
        touch(MotionEvent.ACTION_UP, cells.last())
        idle()
    }

    /**
     * Lists the view and all its descendants, depth first, root included.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The drawer slides as the window is drawn, a frame at a time. */
    private fun frame(main: SshNavigationDrawerActivity) {
        idle()
        // Drawing the window onto a 1×1 bitmap steps the drawer's slide animation.
        main.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        idle()
    }

    /** Opens the drawer from the bar's icon and picks the entry. */
    private fun pick(main: SshNavigationDrawerActivity, entry: Int): ActivityController<PinScreenActivity> {
        frame(main)
        val bar = main.findViewById<BottomAppBar>(R.id.bottom_app_bar)
        // The bar's navigation icon is found as the ImageView holding the same drawable instance.
        views(bar).first { it is ImageView && it.drawable === bar.navigationIcon }.performClick()
        frame(main)
        // Only a shown item is clickable here, which is why the class config makes the screen tall
        // enough for the whole drawer.
        views(main.window.decorView).first { it is MenuView.ItemView && it.itemData?.itemId == entry && it.isShown }.performClick()
        // The !! fails the test if the entry opened no lock screen.
        return lockScreen()!!
    }

    /** The main screen leaves the screen and comes back. */
    private fun leaveAndReturn(main: ActivityController<SshNavigationDrawerActivity>, minutesLater: Int) {
        // The unlock time changes while the main screen is stopped, so the restart sees it.
        main.pause().stop()
        lastUnlock(minutesLater)
        main.restart().resume()
        idle()
    }

    @Test
    fun pinIsAskedAtStartOnceTheIntervalHasPassed() {
        // Ten minutes is past the 5-minute interval, so the start asks for the PIN.
        pinSetUnlocked(minutesAgo = 10)
        startFromSplash()
        val lock = lockScreen()!!

        type(lock.get(), "1111")
        // A wrong PIN shows the error and keeps the lock screen open.
        assertEquals(View.VISIBLE, lock.get().findViewById<View>(R.id.error_message).visibility)
        assertFalse(lock.get().isFinishing)
        type(lock.get(), "1234")
        assertClosed(lock)
        assertFalse(TermiusApplication.isAppLocked())
    }

    @Test
    fun leavingWhileTheUnlockAnimatesDoesNotCrash() {
        pinSetUnlocked(minutesAgo = 10)
        startFromSplash()
        val lock = lockScreen()!!
        // Frames come at their own time, not all at once, so the unlock animation takes its time.
        ShadowChoreographer.setPaused(true)

        // The PIN is typed with no idle between clicks, so the unlock animation starts from a
        // paused choreographer.
        listOf(R.id.buttonNumPin1, R.id.buttonNumPin2, R.id.buttonNumPin3, R.id.buttonNumPin4).forEach { lock.get().findViewById<View>(it).performClick() }
        repeat(10) { idle(50) } // the pad has faded out; the lock image is on its way to the centre
        // Destroying the screen in the middle of the animation is the case under test, and passing
        // means nothing throws while the remaining callbacks run.
        lock.pause().stop().destroy()
        idle(3_000)
    }

    @Test
    fun pinIsNotAskedWithinTheInterval() {
        // One minute is within the 5-minute interval, so no lock screen starts.
        pinSetUnlocked(minutesAgo = 1)
        startFromSplash()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun returningAfterTheIntervalLocksAgain() {
        pinSetUnlocked(minutesAgo = 1)
        val main = startFromSplash()
        assertNull(shadowOf(app).nextStartedActivity)

        // Ten minutes away is past the interval, so the return starts the lock screen.
        leaveAndReturn(main, minutesLater = 10)
        assertNotNull(lockScreen())
    }

    @Test
    fun withNoLockSetNoLockScreenOpensAndTheAppIsUnlocked() {
        startFromSplash()
        assertNull(lockScreen())
        assertFalse(TermiusApplication.isAppLocked())
    }

    @Test
    fun pinSetFromTheDrawerIsAskedAtTheNextLock() {
        val main = startFromSplash()
        assertNull(lockScreen())
        val set = pick(main.get(), R.id.drawer_set_pin)

        type(set.get(), "1234")
        // A confirmation that does not match shows the error and stores no PIN.
        type(set.get(), "1235")
        assertEquals(View.VISIBLE, set.get().findViewById<View>(R.id.error_message).visibility)
        assertNull(read(PIN))
        // Entry starts over, and a matching pair stores the new PIN.
        type(set.get(), "1234")
        type(set.get(), "1234")
        assertClosed(set)
        assertEquals(HexUtils.getSHA256("1234"), read(PIN))

        // In this test the lock screen opens after only one minute away, with no interval written
        // by the test.
        leaveAndReturn(main, minutesLater = 1)
        val lock = lockScreen()!!
        type(lock.get(), "1234")
        assertClosed(lock)
    }

    @Test
    fun patternDrawnTwiceIsStoredInPlaceOfThePin() {
        pinSetUnlocked(minutesAgo = 1)
        val main = startFromSplash()

        // Sets two patterns in turn, and each check sees that the newer one replaced the older.
        for (pattern in listOf("1236", "1478")) {
            val set = pick(main.get(), R.id.drawer_set_pattern)
            val next = set.get().findViewById<View>(R.id.continue_button)
            draw(set.get(), pattern)
            next.performClick()
            draw(set.get(), pattern)
            next.performClick()
            assertClosed(set)
            // The pattern is stored as the SHA-1 hex of its cell digits.
            assertEquals(HexUtils.getSHA1(pattern), read(PATTERN))
        }
        // Once a pattern is set, the PIN entry holds the SHA-256 of "disabled_pin_code" instead of
        // a PIN hash.
        assertEquals(HexUtils.getSHA256("disabled_pin_code"), read(PIN))
    }

    private fun lockAfterSettingPin(): ActivityController<PinScreenActivity> {
        val main = startFromSplash()
        assertNull(lockScreen())
        val set = pick(main.get(), R.id.drawer_set_pin)
        type(set.get(), "1234")
        type(set.get(), "1234")
        assertClosed(set)
        leaveAndReturn(main, minutesLater = 1)
        return lockScreen()!!
    }

    @Test
    fun biometricsWhereAllowedUnlock() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        // Both the permission and a manager that reports it can authenticate are needed for the
        // prompt to appear.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val lock = lockAfterSettingPin()
        assertTrue(TermiusStorage.getInstance().isBiometricEnabled)

        // The lock screen opens a biometric prompt, and a successful result closes it and unlocks
        // the app.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertClosed(lock)
        assertFalse(TermiusApplication.isAppLocked())
    }

    /** The tablet turns: the lock screen is made again, as on a configuration change. */
    private fun turn(controller: ActivityController<PinScreenActivity>): ActivityController<PinScreenActivity> {
        // Adds the landscape qualifier, and configurationChange then rebuilds the screen with it.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange().visible()
        (controller.get().window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        idle()
        return controller
    }

    @Test
    @Config(qualifiers = TABLET)
    fun onATabletTheTurnedLockStillTakesTheFingerprint() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val lock = turn(lockAfterSettingPin())

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertClosed(lock)
        assertFalse(TermiusApplication.isAppLocked())
    }

    @Test
    @Config(qualifiers = TABLET)
    fun onATabletTheTurnedLockKeepsTypedDigitsItsErrorAndThePatternsConfirmStep() {
        pinSetUnlocked(minutesAgo = 10)
        val main = startFromSplash()
        val lock = lockScreen()!!
        type(lock.get(), "1111")
        // After a wrong "1111", only "12" is typed before the turn, and "34" after it completes
        // 1234, so typed digits survive the rebuild.
        type(lock.get(), "12")
        turn(lock)
        assertEquals(View.VISIBLE, lock.get().findViewById<View>(R.id.error_message).visibility)
        type(lock.get(), "34")
        assertClosed(lock)

        val set = pick(main.get(), R.id.drawer_set_pattern)
        draw(set.get(), "1236")
        set.get().findViewById<View>(R.id.continue_button).performClick()
        turn(set)
        // After the turn, the pattern screen is still on its confirm step.
        assertEquals(app.getString(R.string.alp_42447968_msg_redraw_pattern_to_confirm), set.get().findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    @Config(qualifiers = TABLET)
    fun onATabletAStoredPatternTurnedIsDoneWithDone() {
        val main = startFromSplash()
        assertNull(lockScreen())
        val set = pick(main.get(), R.id.drawer_set_pattern)
        draw(set.get(), "1236")
        set.get().findViewById<View>(R.id.continue_button).performClick()
        draw(set.get(), "1236")
        // With the pattern drawn twice, the rebuilt screen's continue button is enabled and acts
        // as Done.
        val done = turn(set).get().findViewById<View>(R.id.continue_button)
        assertTrue(done.isEnabled)
        done.performClick()
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(set.get()).resultCode)
        assertClosed(set)
    }

    @Test
    fun withoutBiometricsThePinPadIsShown() {
        val lock = lockAfterSettingPin()
        // Without the permission and a capable manager, biometrics stays off and no prompt shows,
        // so the pad is visible.
        assertFalse(TermiusStorage.getInstance().isBiometricEnabled)
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        assertTrue(lock.get().findViewById<View>(R.id.buttonNumPin1).isShown)
    }

    private companion object {
        /**
         * Screen qualifiers for a device on which the lock screen can turn.
         */
        const val TABLET = "sw600dp-w600dp-h960dp" // where the lock screen turns
        /**
         * These are the keys under which put and read reach the PIN hash, pattern hash, interval,
         * locked flag and last-unlock time.
         */
        const val PIN = "70696E5F73637265656E5F696E74656E745F636F6465"
        const val PATTERN = "70696E5F73637265656E5F6C6F636B5F636F6465"
        const val INTERVAL = "70696E5F636F64655F74696D65"
        const val LOCKED = "6170705F6C6F636B6564"
        const val UNLOCK_TIME = "6170705F756E6C6F636B5F74696D65"
    }
}
