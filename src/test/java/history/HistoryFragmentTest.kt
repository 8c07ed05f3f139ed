/*
 * Exercises the history screen inside the main activity, covering local and server-backed entries.
 * Local rows are seeded through historyDBAdapter. Server rows go into a CloudApiServer after
 * signIn. MainScreenKit opens the history drawer item, and waitFor polls until the asynchronous
 * list load reaches an expected row count. The row count includes one header per day. Later tests
 * copy a past connection into a new host through DuplicateHostFragment, including the path through
 * a shared group, the GroupSharingActivity result and screen recreation.
 */
package history

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HistoryDBModel
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.navigation.GroupSharingActivity
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.MainScreenKit.idle
import com.server.auditor.ssh.client.navigation.MainScreenKit.list
import com.server.auditor.ssh.client.navigation.MainScreenKit.views
import com.server.auditor.ssh.client.navigation.MainScreenKit.waitFor
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import servers.CloudApiServer
import ui.duplicatehost.DuplicateHostFragment

@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {

    private val server = CloudApiServer()
    /**
     * Read through AppComponents on every access instead of being held from construction time.
     */
    private val components get() = AppComponents.getInstance()

    @After
    fun tearDown() = server.stop()

    /**
     * Adds one successful history entry; the timestamp string sets both its day group and its
     * order within that day.
     */
    private fun used(title: String, createdAt: String, hostId: Long? = null) =
        components.historyDBAdapter.add(HistoryDBModel().apply {
            setTitle(title); setCreatedAt(createdAt); setHostId(hostId); setConnectionStatus("success")
        })

    private fun open() = MainScreenKit.open(R.id.drawer_history)

    private fun SshNavigationDrawerActivity.bar() = findViewById<BottomAppBar>(R.id.bottom_app_bar)

    /**
     * Counts adapter items, so day headers count as rows too.
     */
    private fun SshNavigationDrawerActivity.rows() = list(this).adapter!!.itemCount

    private fun SshNavigationDrawerActivity.select(position: Int) {
        // A long click starts selection mode on that row; position 0 is normally a day header.
        list(this).findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        idle()
    }

    private fun signIn() {
        // The server must be running before MainScreenKit.signIn talks to it.
        server.start()
        MainScreenKit.signIn(server, "user@example.com")
    }

    @Test
    fun pastConnectionsAreGroupedByDay() {
        used("a1", "2026-12-01 10:00:00")
        used("a2", "2026-12-01 11:00:00")
        used("b", "2026-12-05 09:00:00")

        val main = open()
        // Three entries on two days give five rows, one header per day plus one row per entry.
        waitFor { main.rows() == 5 }

        // Headers have no header_text view and yield null. Newest comes first, so the expected
        // order is the later day's header, b, the earlier day's header, a2 at 11:00, then a1 at
        // 10:00.
        val titles = (0 until 5).map { list(main).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.header_text)?.text?.toString() }
        assertEquals(listOf(null, "b", null, "a2", "a1"), titles)
    }

    @Test
    fun noHistoryShowsTheHintWithItsPlusIcon() {
        val main = open()
        // The hint text is filled in asynchronously, so the wait also needs non-empty text, not
        // only visibility.
        waitFor { main.findViewById<TextView>(R.id.empty_hint).let { it.isShown && it.text.isNotEmpty() } }

        val hint = main.findViewById<TextView>(R.id.empty_hint).text as Spanned
        // The plus icon is embedded in the text as exactly one ImageSpan.
        assertEquals(1, hint.getSpans(0, hint.length, ImageSpan::class.java).size)
    }

    @Test
    fun selectedConnectionIsDeleted() {
        used("a1", "2026-12-01 10:00:00")
        used("a2", "2026-12-01 11:00:00")
        val main = open()
        // Two entries on one day give a header plus two rows.
        waitFor { main.rows() == 3 }

        // Row 1 is the newest entry, a2, and the check that follows confirms the selection count
        // title.
        main.select(1)
        assertTrue(views(main.window.decorView).any { it is TextView && it.text.toString() == "1 selected" })

        main.bar().menu.performIdentifierAction(R.id.delete, 0)
        waitFor { main.rows() == 2 }
        assertEquals(listOf("a1"), components.historyDBAdapter.itemListWhichNotDeleted.map { it.title })
    }

    @Test
    fun clearAllEmptiesTheHistoryWhenSignedOut() {
        used("a1", "2026-12-01 10:00:00")
        val main = open()
        // One entry plus its day header makes two rows.
        waitFor { main.rows() == 2 }

        main.bar().menu.performIdentifierAction(R.id.clear_all_connections, 0)
        waitFor { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor { main.rows() == 0 }
        assertEquals(0, components.historyDBAdapter.getItemList(null).size)
    }

    @Test
    fun clearAllOfflineWhileSignedInOnlyTellsSo() {
        used("a1", "2026-12-01 10:00:00")
        // A stored key plus no active network sets up the signed-in offline case.
        TermiusStorage.getInstance().apiKey = ApiKey("user@example.com", "key")
        val connectivity = TermiusApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val main = open()
        waitFor { main.rows() == 2 }

        main.bar().menu.performIdentifierAction(R.id.clear_all_connections, 0)
        waitFor { views(main.window.decorView).any { it is TextView && it.text.toString() == main.getString(R.string.history_snackbar_message) } }

        // The entry survives, because clearing offline only shows the snackbar message.
        assertEquals(1, components.historyDBAdapter.itemListWhichNotDeleted.size)
    }

    @Test
    fun accountHistoryIsShownAndClearedOnTheServer() {
        signIn()
        // Two server entries on two different days give four rows once loaded.
        listOf("2026-12-01 10:00:00", "2026-12-02 10:00:00").forEachIndexed { i, time ->
            server.put("user@example.com", "history", JsonObject().apply {
                addProperty("title", "server-$i"); addProperty("created_at", time); addProperty("connection_status", "success")
            })
        }
        val main = open()
        waitFor { main.rows() == 4 }

        main.bar().menu.performIdentifierAction(R.id.clear_all_connections, 0)
        waitFor { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Server rows are marked with a deleted field instead of being removed, so the wait needs
        // every row to carry it and the list to be empty.
        waitFor { server.rows("user@example.com", "history").none { !it.has("deleted") } && main.rows() == 0 }
        assertTrue(server.rows("user@example.com", "history").all { it.has("deleted") })
        assertEquals(0, main.rows())
    }

    @Test
    fun closingTheWizardKeepsLoadingTheServersNextPage() {
        signIn()
        (1..25).forEach { i ->
            server.put("user@example.com", "history", JsonObject().apply {
                // Twenty-five entries on one day, with minutes 01 to 25 so each has a distinct
                // time.
                addProperty("title", "server-$i"); addProperty("created_at", "2026-12-01 10:%02d:00".format(i)); addProperty("connection_status", "success")
            })
        }
        val main = open()
        // 21 rows is one header plus the first 20 entries; the rest arrive only with the next
        // page.
        waitFor { main.rows() == 21 }

        // Clicking an entry opens a dialog, and cancelling it must not stop the paging that
        // follows.
        list(main).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        ShadowDialog.getLatestDialog().cancel()
        idle()
        // A screen's height, so the list scrolls to its last row.
        list(main).apply { layout(0, 0, 720, 400) }.scrollBy(0, 10_000)

        // 26 rows is the header plus all 25 entries, which proves the next page was loaded after
        // the dialog closed.
        waitFor { main.rows() == 26 }
        assertEquals(25, components.historyDBAdapter.itemListWhichNotDeleted.size)
    }

    private fun hostInHistory(): Long {
        val identity = Identity(null, null, "root", "secret", null, false)
        val hostId = components.hostDBRepository.addHost(
            Host("web", "10.0.0.5", SshProperties(22, identity, null), null, null, null, false), null, null
        )
        used("web", "2026-12-01 10:00:00", hostId)
        return hostId
    }

    private fun SshNavigationDrawerActivity.addToHosts(): DuplicateHostFragment {
        // With one linked entry there are two rows, and row 1 is that entry.
        waitFor { rows() == 2 }
        select(1)
        bar().menu.performIdentifierAction(R.id.add_to_host, 0)
        idle()
        // The editor replaces the history list in the content frame; the cast fails the test if
        // any other fragment is shown.
        return supportFragmentManager.findFragmentById(R.id.content_frame) as DuplicateHostFragment
    }

    @Test
    fun connectionIsSavedAsANewHost() {
        hostInHistory()
        val main = open()
        val editor = main.addToHosts()

        editor.requireView().findViewById<EditText>(R.id.host_label).setText("copy")
        editor.requireView().findViewById<android.view.View>(R.id.save_host).performClick()
        idle()

        // The original host keeps its title and the copy is saved under the edited label.
        assertEquals(listOf("web", "copy"), components.hostDBAdapter.itemListWhichNotDeleted.map { it.title })
        // Two identities means the copy got its own identity rather than sharing the original's.
        assertEquals(2, components.identityDBAdapter.itemListWhichNotDeleted.size)
        val copy = components.hostDBRepository.getHostById(components.hostDBAdapter.itemListWhichNotDeleted[1].idInDatabase)
        assertEquals("root", copy.sshProperties.identity.username)
        // A successful save goes back to the history list.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is HistoryFragment)
    }

    @Test
    fun aTurnedHistoryStillOffersAConnectionToAddToHosts() {
        hostInHistory()
        open()

        // turn recreates the main screen, and the actions then run on the new activity.
        val editor = MainScreenKit.turn().addToHosts()

        assertEquals("web", editor.requireView().findViewById<EditText>(R.id.host_label).text.toString())
    }

    /** Add to hosts, into the first group (shared) with the past connection's host as its jump host; saved, it asks for the sharing screen. */
    private fun SshNavigationDrawerActivity.copyIntoSharedGroup(): org.robolectric.shadows.ShadowActivity.IntentForResult {
        val editor = addToHosts()
        // Index 1 picks the first real group, which the test creates as shared.
        editor.requireView().findViewById<Spinner>(R.id.host_group).setSelection(1)
        // Index 1 in the chain spinner picks the original host, web, as the jump host.
        editor.requireView().findViewById<Spinner>(R.id.host_chain).setSelection(1)
        idle()
        editor.requireView().findViewById<android.view.View>(R.id.save_host).performClick()
        idle()
        // Saving into a shared group asks for the sharing screen for a result instead of saving
        // straight away.
        return shadowOf(this).nextStartedActivityForResult
    }

    @Test
    fun copyIntoASharedGroupFirstMovesItsJumpHostIntoIt() {
        hostInHistory()
        val prod = GroupDBModel("Prod").apply { setShared(true) }.also(components.groupDBAdapter::putItem)
        val main = open()
        val asked = main.copyIntoSharedGroup()
        // Nothing is saved yet; the copy waits for the sharing screen's result.
        assertEquals(1, components.hostDBAdapter.itemListWhichNotDeleted.size)

        // The sharing screen is built from the requested intent, and its confirmation dialog is
        // accepted.
        val sharing = Robolectric.buildActivity(GroupSharingActivity::class.java, asked.intent).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Passing the sharing screen's result code back to main is what triggers the pending save.
        shadowOf(main).receiveResult(asked.intent, shadowOf(sharing).resultCode, null)
        idle()

        val (web, copy) = components.hostDBAdapter.itemListWhichNotDeleted
        // Both the jump host and the copy end up in the shared group, as the destructuring of the
        // two saved hosts shows.
        assertEquals(listOf(prod.idInDatabase, prod.idInDatabase), listOf(web.groupId, copy.groupId))
        assertTrue(web.isShared && copy.isShared)
    }

    @Test
    fun moveAndShareTurnedStillListsTheHostsAndMoves() {
        hostInHistory()
        val prod = GroupDBModel("Prod").apply { setShared(true) }.also(components.groupDBAdapter::putItem)
        val asked = open().copyIntoSharedGroup()
        // Recreating right after setup checks that the sharing screen rebuilds its host list from
        // the intent.
        val sharing = Robolectric.buildActivity(GroupSharingActivity::class.java, asked.intent).setup().recreate().get() // the phone turned
        // The hosts to move are listed by name; here that is just web.
        assertEquals("web", sharing.findViewById<TextView>(R.id.group_hosts_count).text.toString())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(sharing).resultCode)
        // Every saved host is now in the shared group and shared.
        assertTrue(components.hostDBAdapter.itemListWhichNotDeleted.all { it.groupId == prod.idInDatabase && it.isShared })
    }

    @Test
    fun copyIntoASharedGroupMovedAfterATurnIsSaved() {
        val web = hostInHistory()
        val prod = GroupDBModel("Prod").apply { setShared(true) }.also(components.groupDBAdapter::putItem)
        val main = open()
        val asked = main.copyIntoSharedGroup()
        val sharing = Robolectric.buildActivity(GroupSharingActivity::class.java, asked.intent).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // the phone turned: the main screen made again has the result before it is laid out, as on Android
        val state = android.os.Bundle().also { androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, it) }
        // The lifecycle is driven step by step so the result below arrives after postCreate but
        // before resume and layout.
        val again = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, main.intent).create(state).start().restoreInstanceState(state).postCreate(state)
        shadowOf(again.get()).receiveResult(asked.intent, shadowOf(sharing).resultCode, null)
        again.resume().visible()
        idle()

        val copy = components.hostDBAdapter.itemListWhichNotDeleted[1]
        assertTrue(copy.groupId == prod.idInDatabase && copy.isShared)
        // The copy's chain stores the jump host's id as text.
        assertEquals("$web", components.chainHostsDBAdapter.itemListWhichNotDeleted.single().chain)
        assertTrue(again.get().supportFragmentManager.findFragmentById(R.id.content_frame) is HistoryFragment)
    }

    @Test
    fun hostWithoutAddressIsNotSaved() {
        hostInHistory()
        val main = open()
        val editor = main.addToHosts()

        // An empty address must block the save.
        editor.requireView().findViewById<EditText>(R.id.host_address).setText("")
        editor.requireView().findViewById<android.view.View>(R.id.save_host).performClick()
        idle()

        assertEquals(1, components.hostDBAdapter.itemListWhichNotDeleted.size)
        // The editor stays open and no second host exists.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is DuplicateHostFragment)
    }
}
