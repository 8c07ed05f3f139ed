/*
 * Drives the drawer's team screen under Robolectric against a local cloud API server, checking the
 * member list, the copying of the invitation link with its throttle, and the empty and
 * network-error states. Before each test, setUp starts the server, puts alice and bob in team 3,
 * marks alice online and stores an API key for bob; tearDown stops the server. Network answers
 * arrive off the main thread, so every check that waits on them polls through idleUntil.
 */
package app.fragments.team

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.SyncStore
import app.utils.getMaterialColorAttr
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.CloudApiServer
import uikit.ResourceImageView

@RunWith(RobolectricTestRunner::class)
class WhoIsInTermiusFragmentTest {

    private val server = CloudApiServer()

    @Before
    fun setUp() {
        server.start()
        // Both users get the same team id and name, which gives the team the two members that the
        // itemCount of 2 below waits for.
        listOf("alice", "bob").forEach { server.teams[it] = mapOf("id" to 3, "name" to "Acme") }
        server.online += "alice"
        // The key string is the one the server issued for bob through addKey.
        TermiusStorage.getInstance().apiKey = ApiKey("bob", server.addKey("bob"))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Each of up to 1500 rounds runs the main looper's pending tasks, checks the condition, then
     * sleeps 10 ms so background replies can land. That is about 15 seconds of sleep before it
     * throws AssertionError.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun teamEntryListsWhoIsOnlineAndCopiesTheInvitationLinkUntilThrottled() {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_team, 0)
        // The safe calls cover the moments before the team fragment's list exists.
        idleUntil { main.findViewById<RecyclerView>(R.id.members_list)?.adapter?.itemCount == 2 }
        val list = main.findViewById<RecyclerView>(R.id.members_list)
        // An explicit measure and layout at 720 by 1280 pixels makes the RecyclerView create its
        // rows, so getChildAt below finds two children.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)

        val rows = (0 until 2).map { list.getChildAt(it) }
        assertFalse(main.findViewById<View>(R.id.empty_hint).isShown)
        assertEquals(listOf("alice", "bob"), rows.map { it.findViewById<TextView>(R.id.name).text.toString() })
        assertEquals(listOf("A", "B"), rows.map { it.findViewById<TextView>(R.id.initials).text.toString() })
        // The online member, alice, gets a border in the theme's colorPrimary, and the offline bob
        // gets a border of 0.
        val borders = rows.map { it.findViewById<ResourceImageView>(R.id.avatar).hierarchy.roundingParams!!.border }
        assertEquals(listOf(main.getMaterialColorAttr(R.attr.colorPrimary), 0), borders)

        val copy = main.findViewById<View>(R.id.copy_invitation_link)
        // The button is clicked only once its section is shown.
        idleUntil { main.findViewById<View>(R.id.copy_invitation_link_section).visibility == View.VISIBLE }
        copy.performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        idleUntil { clipboard.primaryClip != null }
        // The copied text must end in /team/join/ followed by a token of hex digits and dashes.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.matches(Regex(".*/team/join/[-0-9a-f]+")))

        // Five more clicks, each made once the button is enabled again, bring the requests to six,
        // enough for the throttle message.
        repeat(5) {
            idleUntil { copy.isEnabled }
            copy.performClick()
        }
        idleUntil { main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        // A minute from the first request, less the time the six took.
        val message = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
        // The regex accepts 01:00 or any 00:5x, so the remaining time may be anywhere from 00:50
        // to 01:00.
        assertTrue(message, message.matches(Regex("Too many attempts\\. Try again in (01:00|00:5\\d)")))
    }

    @Test
    fun anAccountWithNoTeamSeesTheEmptyHintAndOnlyANetworkError() {
        // This replaces bob's key from setUp with one for carol, who has no team on the server.
        TermiusStorage.getInstance().apiKey = ApiKey("carol", server.addKey("carol"))
        // A member cached from another account, which the cloud API's answer (no team) clears.
        AppComponents2.instance.syncStore.save(listOf(SyncStore.TeamMember(7, "dan", null, false)))
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        fun openTeam() = main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_team, 0)
        fun snackbar() = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        openTeam()
        // The comparison to true covers a null view before the team screen is attached.
        idleUntil { main.findViewById<View>(R.id.empty_hint)?.isShown == true }
        assertEquals(0, main.findViewById<RecyclerView>(R.id.members_list).adapter!!.itemCount)
        // An empty team shows no snackbar.
        assertEquals(null, snackbar())

        // With the server marked down, reopening the screen makes the fetch fail, and the test
        // expects the network snackbar text.
        server.down = true
        openTeam()
        idleUntil { snackbar() != null }
        assertEquals(main.getString(R.string.toast_internet_available), snackbar())
    }
}
