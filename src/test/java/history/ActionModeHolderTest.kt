/*
 * Checks that ActionModeHolder reports opening and closing an action mode as Flag events on the
 * default EventBus. The test class registers itself as the subscriber, so onFlag collects each
 * flag's enabled value in posting order. The holder's isActionModeActive state is checked
 * alongside the events.
 */
package history

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.Flag

@RunWith(RobolectricTestRunner::class)
class ActionModeHolderTest {

    private val flags = mutableListOf<Boolean>()

    @Subscribe
    fun onFlag(flag: Flag) {
        flags += flag.enabled
    }

    @Test
    fun openingAndClosingTheActionModePostsTheChromeFlag() {
        val holder = ActionModeHolder()
        EventBus.getDefault().register(this)
        // Unregistering in finally keeps this instance off the shared default bus even when an
        // assertion inside fails.
        try {
            holder.onActionModeCreated(null, null, 0)
            assertEquals(true, holder.isActionModeActive)
            holder.onActionModeDestroyed()
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // Creation posts false and destruction posts true, in that order.
        assertEquals(listOf(false, true), flags)
        assertEquals(false, holder.isActionModeActive)
    }
}
