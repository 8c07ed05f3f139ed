/*
 * Robolectric tests of the PIN and pattern unlock screen. Each test first stores a hash under an
 * encrypted key-value entry, then starts PinScreenActivity with the enter action. It feeds input
 * through the screen's views and finally checks that the activity finishes with RESULT_OK.
 * startLocked must run first, since it both seeds storage and brings the screen to the point where
 * it takes input. assertUnlocked then advances the main looper far enough for delayed finishing
 * work to run.
 */
package com.server.auditor.ssh.client.pincode

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewRootImpl
import android.widget.ImageView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PinScreenActivityTest {

    /**
     * Stores the hash before the activity is built, so the screen can read it during setup; the
     * key string is passed through unchanged.
     */
    private fun startLocked(key: String, hash: String): PinScreenActivity {
        TermiusStorage.getInstance().keyValueStorage.putEncrypted(key, hash.toByteArray())
        val intent = Intent(RuntimeEnvironment.getApplication(), PinScreenActivity::class.java)
            .setAction("pin_screen_action_enter")
        val activity = Robolectric.buildActivity(PinScreenActivity::class.java, intent).setup().get()
        // The window manager tells a device's app that its window is shown; Robolectric does not,
        // and the lock image's animation waits for it.
        (activity.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        // Runs the work queued by setup and by the visibility signal, so the screen is ready for
        // input when it is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun assertUnlocked(activity: PinScreenActivity) {
        // Advances the main looper's clock by three seconds so that steps posted after a correct
        // entry run before the finish and the result are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun storedPinUnlocksAndWrongPinShowsError() {
        // The PIN is stored as a SHA-256 hash of its digits. keys maps a digit to its button by
        // list index, so '3' - '0' = 3 selects R.id.buttonNumPin3; only digits 0 to 4 can be typed
        // this way.
        val activity = startLocked("70696E5F73637265656E5F696E74656E745F636F6465", HexUtils.getSHA256("1234"))
        val keys = listOf(R.id.buttonNumPin0, R.id.buttonNumPin1, R.id.buttonNumPin2, R.id.buttonNumPin3, R.id.buttonNumPin4)
        fun type(pin: String) {
            pin.forEach { activity.findViewById<View>(keys[it - '0']).performClick() }
            // Half a second of looper time after each string lets cell and error updates settle
            // before the assertions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        val firstCell = activity.findViewById<ImageView>(R.id.pin_cell_1)

        type("1")
        assertNotNull(firstCell.drawable)
        assertFalse(activity.findViewById<View>(R.id.pin_cell_5).isShown)
        // Three more digits make four in all, and a wrong four-digit entry shows the error, clears
        // the first cell and keeps the screen open.
        type("111")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.error_message).visibility)
        assertNull(firstCell.drawable)
        assertFalse(activity.isFinishing)

        // The right PIN typed after a failed try still unlocks.
        type("1234")
        assertUnlocked(activity)
    }

    @Test
    fun drawingStoredPatternUnlocks() {
        // The pattern is stored as a SHA-1 hash. Numbered row by row from 1, the cells (0,0),
        // (0,1), (0,2) and (1,1) below are 1, 2, 3 and 5, matching the stored string.
        val activity = startLocked("70696E5F73637265656E5F6C6F636B5F636F6465", HexUtils.getSHA1("1235"))
        val view = activity.findViewById<LockPatternView>(R.id.lock_pattern_view)
        // The view is treated as a square of three equal columns. A touch at (index + 0.5) * cell
        // hits a cell's centre, so row 1, column 1 is at 1.5 * cell on both axes.
        val cell = view.width / 3f
        val strokes = listOf(0 to 0, 0 to 1, 0 to 2, 1 to 1)
        val time = SystemClock.uptimeMillis()
        strokes.forEachIndexed { i, (row, column) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            // Every event shares one downTime and eventTime. The first is ACTION_DOWN and the rest
            // ACTION_MOVE, with 100 ms of looper time between them so each cell registers.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (column + 0.5f) * cell, (row + 0.5f) * cell, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // The gesture ends with ACTION_UP over the last cell visited, the centre one.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1.5f * cell, 1.5f * cell, 0))

        assertUnlocked(activity)
    }
}
