/*
 * Drives the default shared group dialog that the Sharing tab opens for a team with no group,
 * through the activity, a local cloud server and the group database. Each test starts the server,
 * puts ann and bob in team 7 and signs ann in as team owner. It then opens Sharing from the
 * navigation drawer and polls the main looper until the dialog or its effects appear. The tests
 * cover inviting, keeping state across an activity recreate, and closing the dialog before making
 * a group by hand.
 */
package sharing

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.MainScreenKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class CreateDefaultSharedGroupTest {

    private val server = CloudApiServer()
    private val app = AppComponents.getInstance()

    @Before
    fun setUp() {
        server.start()
        listOf("ann", "bob").forEach { server.teams[it] = mapOf("id" to 7, "name" to "Ops team") }
        MainScreenKit.signIn(server, "ann", "team_owner")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Idles the main looper and checks the condition up to 500 times, sleeping 10 ms between tries
     * so background work can finish, and fails with an AssertionError once the tries run out.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Only groups titled Shared Group are counted, so other groups never affect the size checks.
     */
    private fun sharedGroups() = app.groupDBAdapter.getItemList("title=?", "Shared Group")

    /** Main screen → Sharing with no group: the default shared group screen; invite two, one of them twice wrongly. */
    @Test
    fun aTeamWithNoGroupMakesTheSharedGroupOnceAndInvitesColleagues() {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        lateinit var screen: View
        // The dialog is a child fragment of SharingFragment found by its tag; its view is captured
        // once it exists.
        idleUntil {
            val tab = main.supportFragmentManager.fragments.filterIsInstance<SharingFragment>().firstOrNull()
            (tab?.childFragmentManager?.findFragmentByTag(CreateDefaultSharedGroupDialog.TAG) as CreateDefaultSharedGroupDialog?)
                ?.view?.also { screen = it } != null
        }
        // Bob in the member list means the team members have loaded before anything is typed.
        idleUntil { screen.findViewById<TextView>(R.id.members_text).text.contains("bob") }
        val email = screen.findViewById<EditText>(R.id.invite_email_field)
        val invite = screen.findViewById<Button>(R.id.invite_button)

        // An invalid address shows the error and must create no group.
        email.setText("nope")
        invite.performClick()
        idleUntil { screen.findViewById<View>(R.id.default_group_error).visibility == View.VISIBLE }
        assertEquals(0, sharedGroups().size)

        email.setText("ann@example.com")
        invite.performClick()
        // A valid invite creates the group and adds the address as pending; members are listed
        // owner, member, then the invitation, in that order.
        idleUntil { sharedGroups().isNotEmpty() && screen.findViewById<TextView>(R.id.members_text).text.contains("ann@example.com") }
        assertEquals(listOf("ann (owner)", "bob (member)", "ann@example.com (invitation pending)"),
            screen.findViewById<TextView>(R.id.members_text).text.lines())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.invite_progress).visibility)
        // After a successful invite the progress is hidden and the field emptied, ready for the
        // next address.
        assertEquals("", email.text.toString())
        email.setText("cid@example.com")
        invite.performClick()
        idleUntil { screen.findViewById<TextView>(R.id.members_text).text.contains("cid@example.com") }

        // Two invites still leave exactly one Shared Group, so the group is made only on the
        // first.
        val group = sharedGroups().single()
        assertTrue(group.isShared)
        assertEquals("no_credentials_sharing", group.credentialsMode)
        assertEquals("Shared Group", screen.findViewById<TextView>(R.id.default_group_title).text.toString())
        // Invites are kept under the team id as a string, in the order sent.
        assertEquals(listOf("ann@example.com", "cid@example.com"), server.teamInvites["7"]!!.map { it["email"].asString })
        // The group also reaches ann's rows on the server through a sync.
        idleUntil { server.rows("ann", "groups").any { it["title"].asString == "Shared Group" } }
    }

    /** The default group screen turned with the phone keeps the typed email, and Invite sends it. */
    @Test
    fun theTurnedDialogKeepsTheTypedEmailAndInvitesIt() {
        val controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        controller.get().findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        // Looked up afresh on every call, because recreate replaces the activity and its
        // fragments.
        fun dialog() = controller.get().supportFragmentManager.fragments.filterIsInstance<SharingFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentByTag(CreateDefaultSharedGroupDialog.TAG)
        idleUntil { dialog()?.view?.findViewById<TextView>(R.id.members_text)?.text?.contains("bob") == true }
        dialog()!!.requireView().findViewById<EditText>(R.id.invite_email_field).setText("cid@example.com")

        // Recreating the activity simulates the turn; the typed email must come back in the new
        // dialog's field.
        controller.recreate()
        idleUntil { dialog()?.view != null }
        val screen = dialog()!!.requireView()
        assertEquals("cid@example.com", screen.findViewById<EditText>(R.id.invite_email_field).text.toString())
        screen.findViewById<Button>(R.id.invite_button).performClick()

        // Exactly one invite, for cid, shows that the restored text was sent.
        idleUntil { server.teamInvites["7"]?.map { it["email"].asString } == listOf("cid@example.com") }
    }

    /** Sharing with no group: the dialog → Close → the FAB → group "Prod" saved; back on the tab Prod is listed, no dialog. */
    @Test
    fun aGroupMadeAfterClosingTheDialogOffersItNoMore() {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        fun dialog() = main.supportFragmentManager.fragments.filterIsInstance<SharingFragment>().firstOrNull()
            ?.childFragmentManager?.findFragmentByTag(CreateDefaultSharedGroupDialog.TAG)
        idleUntil { dialog()?.view != null }
        // Close removes the dialog; the group is then made through the FAB's form instead.
        dialog()!!.requireView().findViewById<Button>(R.id.close_button).performClick()
        idleUntil { dialog() == null }

        main.findViewById<View>(R.id.material_fab).performClick()
        idleUntil { main.findViewById<EditText>(R.id.group_title_field) != null }
        main.findViewById<EditText>(R.id.group_title_field).setText("Prod")
        main.findViewById<Button>(R.id.save_group).performClick()
        // One listed row means Prod is saved and shown.
        idleUntil { main.findViewById<ListView>(R.id.share_list)?.adapter?.count == 1 }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } // the user type is read off the main thread

        // With a group now present, the tab must not offer the dialog again.
        assertNull(dialog())
    }
}
