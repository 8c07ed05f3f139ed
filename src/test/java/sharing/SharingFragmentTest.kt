/*
 * Drives group sharing through the real screens against a local cloud server: the Sharing tab in
 * the main activity, the group sharing activity, its kind bottom sheet and the credentials sharing
 * activity. setUp signs ann in as a member of team 7, stores that team id and saves group Prod
 * with hosts h1 and h2. The helpers chain these screens: openSharing picks groups and presses
 * Share, and pickKind chooses a kind, runs steps on that kind's screen and hands its result back
 * by hand, since each activity is built on its own controller. Several tests recreate an activity
 * to check that a turned screen keeps its state and carries on.
 */
package sharing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import com.server.auditor.ssh.client.navigation.GroupSharingActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.MainScreenKit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class SharingFragmentTest {

    private val server = CloudApiServer()
    private val app = AppComponents.getInstance()
    private lateinit var prod: GroupDBModel
    /**
     * Kept in fields so tests can recreate the screens the helpers opened; after recreate, get
     * returns the new activity.
     */
    private lateinit var sharingController: ActivityController<GroupSharingActivity>
    private lateinit var credentialsController: ActivityController<CredentialsSharingActivity>

    @Before
    fun setUp() {
        server.start()
        listOf("ann", "bob").forEach { server.teams[it] = mapOf("id" to 7, "name" to "Ops team") }
        MainScreenKit.signIn(server, "ann", "team_member")
        TermiusStorage.getInstance().setTeamId(7)
        prod = GroupDBModel("Prod").also(app.groupDBAdapter::putItem)
        listOf("h1", "h2").forEach { title -> app.hostDBAdapter.putItem(HostDBModel().apply { this.title = title; groupId = prod.idInDatabase }) }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Up to 500 rounds of idling the main looper, checking and sleeping 10 ms; fails with an
     * AssertionError on timeout.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Main screen → Sharing → Prod → Share → Don't share credentials → Share; returns the sharing screen. */
    private fun shareProdWithoutCredentials() = shareProd(R.id.do_not_share_credentials_layout, ::share)

    /** Don't share credentials' screen → Share. */
    private fun share(credentials: CredentialsSharingActivity) {
        // The toolbar title shows that the don't-share screen has set itself up before Share is
        // pressed.
        idleUntil { credentials.title == credentials.getString(R.string.credentials_sharing_do_not_share_toolbar_title) }
        credentials.findViewById<Button>(R.id.share_button).performClick()
    }

    /** Main screen → Sharing → Prod → Share → the kind [kindView] → [steps] on its screen; returns the sharing screen. */
    private fun shareProd(kindView: Int, steps: (CredentialsSharingActivity) -> Unit): GroupSharingActivity = pickKind(openSharing(0), kindView, steps)

    /** Main screen → Sharing → the groups at [rows] → Share; returns the sharing screen. */
    private fun openSharing(vararg rows: Int): GroupSharingActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        // Waits until every non-deleted group is listed, so row positions are all present before
        // picking.
        idleUntil { main.findViewById<ListView>(R.id.share_list)?.adapter?.count == app.groupDBAdapter.itemListWhichNotDeleted.size }
        val shareButton = main.findViewById<Button>(R.id.share_button)
        // With no group picked, Share is disabled.
        assertFalse(shareButton.isEnabled)
        // Share shows whole above the bar and its FAB.
        val top = { v: View -> IntArray(2).also(v::getLocationInWindow)[1] }
        assertTrue(top(shareButton) + shareButton.height < top(main.findViewById(R.id.material_fab)))
        val list = main.findViewById<ListView>(R.id.share_list)
        // Each number picks the row at that position in the list, not a group id.
        rows.forEach { list.performItemClick(list, it, it.toLong()) }
        assertTrue(shareButton.isEnabled)
        shareButton.performClick()

        // The main screen starts sharing for a result; its intent is replayed into a separately
        // built GroupSharingActivity.
        sharingController = Robolectric.buildActivity(GroupSharingActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup()
        // Prod is at row 0, so its title shows.
        assertEquals("Prod", sharingController.get().findViewById<TextView>(R.id.group_title).text.toString())
        return sharingController.get()
    }

    /** On the sharing screen's kind sheet: the kind [kindView] → [steps] on its screen, whose result the sharing screen gets. */
    private fun pickKind(sharing: GroupSharingActivity, kindView: Int, steps: (CredentialsSharingActivity) -> Unit): GroupSharingActivity {
        // The sheet is found by its tag and only appears once the sharing screen has settled.
        idleUntil { sharing.supportFragmentManager.findFragmentByTag("CredentialsKindBottomSheetDialog") != null }
        val sheet = sharing.supportFragmentManager.findFragmentByTag("CredentialsKindBottomSheetDialog") as DialogFragment
        sheet.requireView().findViewById<View>(kindView).performClick()

        // The kind's click starts the credentials screen for a result; the same intent builds it
        // here.
        val credentialsIntent = shadowOf(sharing).nextStartedActivityForResult
        credentialsController = Robolectric.buildActivity(CredentialsSharingActivity::class.java, credentialsIntent.intent).setup()
        steps(credentialsController.get())
        val credentials = credentialsController.get() // made again if the steps turned it
        // The steps must end with the credentials screen finishing, or this wait times out.
        idleUntil { credentials.isFinishing }
        // Result code and data are passed back by hand, since the two activities are not linked as
        // they would be in a real task.
        shadowOf(sharing).receiveResult(credentialsIntent.intent, shadowOf(credentials).resultCode, shadowOf(credentials).resultIntent)
        return sharing
    }

    @Test
    fun sharingAGroupWithoutCredentialsSharesItAndItsHostsWithTheTeam() {
        val sharing = shareProdWithoutCredentials()
        // The sharing screen finishes once sharing completes.
        idleUntil { sharing.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(sharing).resultCode)
        val group = app.groupDBAdapter.getItemByLocalId(prod.idInDatabase)
        assertTrue(group.isShared)
        assertEquals("no_credentials_sharing", group.credentialsMode)
        // Every non-deleted host belongs to Prod, so all of them must be shared.
        assertTrue(app.hostDBAdapter.getItemListWhichNotDeleted().all { it.isShared })
        assertEquals("Prod", bobsSync("groups").single()["title"].asString)
    }

    /** The [kind] rows that teammate bob's sync gets. */
    private fun bobsSync(kind: String) = OkHttpClient().newCall(Request.Builder().url(System.getProperty(CloudApiServer.PROPERTY) + "api/v1/sync/")
        .header("Authorization", "DeviceToken ${server.addKey("bob")}").build()).execute().body!!.string()
        .let { JsonParser.parseString(it).asJsonObject[kind].asJsonObject["objects"].asJsonArray.map { row -> row.asJsonObject } }

    @Test
    fun sharingWhileTheCloudIsDownShowsTheErrorAndSharesNothing() {
        // The server is down before Share is pressed, so the share request fails.
        server.down = true
        val sharing = shareProdWithoutCredentials()
        idleUntil { sharing.findViewById<TextView>(R.id.sharing_error).visibility == View.VISIBLE }
        // Recreating while the error shows checks that the error survives the turn and the screen
        // stays open.
        val turned = sharingController.recreate().get() // the phone turned
        val error = turned.findViewById<TextView>(R.id.sharing_error)

        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(sharing.getString(R.string.unknown_error_happened_while_sharing), error.text.toString())
        assertFalse(turned.isFinishing)
        server.down = false
        app.syncServiceHelper.startFullSync().get()
        // After the server is back, a full sync uploads Prod and its two hosts, all three not
        // shared.
        val rows = server.rows("ann", "groups") + server.rows("ann", "hosts")
        assertEquals(listOf(0, 0, 0), rows.map { it["is_shared"].asInt })
    }

    @Test
    fun theSharingScreenTurnedKeepsItsKindsSheetAndSharesEveryPickedGroup() {
        // A second group, Ops with host h3, so that two groups can be picked at once.
        val ops = GroupDBModel("Ops").also(app.groupDBAdapter::putItem)
        app.hostDBAdapter.putItem(HostDBModel().apply { title = "h3"; groupId = ops.idInDatabase })
        // Rows 0 and 1 are picked, and the sheet asks for Prod's kind first.
        openSharing(0, 1)
        idleUntil { sharingController.get().supportFragmentManager.findFragmentByTag("CredentialsKindBottomSheetDialog") != null }

        // The sheet that was open during the recreate must come back so a kind can still be
        // picked.
        pickKind(sharingController.recreate().get(), R.id.do_not_share_credentials_layout, ::share) // turned with the sheet open
        val sharing = sharingController.recreate().get() // and while Prod is shared
        // Once Prod is done, the screen moves on to Ops and asks for its kind.
        idleUntil { sharing.findViewById<TextView>(R.id.group_title).text.toString() == "Ops" }
        pickKind(sharing, R.id.do_not_share_credentials_layout, ::share)
        idleUntil { sharing.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(sharing).resultCode)
        // Both picked groups end up shared.
        assertTrue(listOf(prod, ops).all { app.groupDBAdapter.getItemByLocalId(it.idInDatabase).isShared })
    }

    @Test
    fun aKindsScreenTurnedStillGoesOn() {
        // The multikey screen is recreated, its button then shows the learn-more view, and
        // finishing it sends the sharing screen back to its kinds sheet for a second choice.
        val sharing = shareProd(R.id.multikey_mode_info_layout) {
            val turned = credentialsController.recreate().get()
            idleUntil { turned.title == turned.getString(R.string.credentials_sharing_multikey_toolbar_title) }
            turned.findViewById<Button>(R.id.use_multikey_button).performClick()
            idleUntil { turned.findViewById<Button>(R.id.learn_more_button) != null }
            turned.finish()
        }
        // The don't-share screen is recreated before Share is pressed, and the share still
        // completes.
        pickKind(sharing, R.id.do_not_share_credentials_layout) { share(credentialsController.recreate().get()) }
        idleUntil { sharing.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(sharing).resultCode)
        assertTrue(app.groupDBAdapter.getItemByLocalId(prod.idInDatabase).isShared)
    }

    @Test
    fun leavingAKindsScreenOffersTheKindsAgain() {
        val sharing = shareProd(R.id.share_credentials_layout) { credentials ->
            idleUntil { credentials.title == credentials.getString(R.string.credentials_sharing_share_toolbar_title) }
            // The subtitle gives the group title and its host count.
            assertEquals("Prod · Hosts: 2", credentials.supportActionBar!!.subtitle.toString())
            // Going back leaves the kind's screen without sharing, and the sheet offers the kinds
            // again.
            credentials.onBackPressedDispatcher.onBackPressed()
        }
        pickKind(sharing, R.id.do_not_share_credentials_layout) { credentials ->
            idleUntil { credentials.title == credentials.getString(R.string.credentials_sharing_do_not_share_toolbar_title) }
            credentials.findViewById<Button>(R.id.share_button).performClick()
        }
        idleUntil { sharing.isFinishing }

        assertTrue(app.groupDBAdapter.getItemByLocalId(prod.idInDatabase).isShared)
    }

    @Test
    fun sharingCredentialsSharesTheHostsConfigIdentityHereAndWithTheTeam() {
        // h1 gets an SSH config and identity deploy is linked to that config, so sharing with
        // credentials has one config-identity pair to share.
        val config = SshRemoteConfigDBModel().also(app.sshConfigDBAdapter::putItem)
        app.hostDBAdapter.getItemList("title=?", "h1").single().apply { sshConfigId = config.idInDatabase }.also(app.hostDBAdapter::putItem)
        val identity = IdentityDBModel().apply { title = "deploy"; username = "deploy" }.also(app.identityDBAdapter::putItem)
        app.sshConfigIdentityDBAdapter.putItem(SshConfigIdentityDBModel(config.idInDatabase, identity.idInDatabase))

        val sharing = shareProd(R.id.share_credentials_layout) { credentials ->
            idleUntil { credentials.title == credentials.getString(R.string.credentials_sharing_share_toolbar_title) }
            credentials.findViewById<Button>(R.id.share_button).performClick()
        }
        idleUntil { sharing.isFinishing }

        // Sharing with credentials sets Prod's mode to credentials_sharing and adds one shared
        // config-identity link with the same config and identity ids.
        assertEquals("credentials_sharing", app.groupDBAdapter.getItemByLocalId(prod.idInDatabase).credentialsMode)
        val shared = app.sharedSshConfigIdentityDBAdapter.getItemListWhichNotDeleted().single()
        assertEquals(config.idInDatabase, shared.sshConfigId)
        assertEquals(identity.idInDatabase, shared.identityId)
        assertTrue(app.identityDBAdapter.getItemByLocalId(identity.idInDatabase).isShared)
        val identityOnServer = app.identityDBAdapter.getItemByLocalId(identity.idInDatabase).idOnServer
        val onServer = server.rows("ann", "shared_ssh_config_identities").single()
        // On the server the link points at the identity's server id and is marked shared.
        assertEquals(listOf(identityOnServer, 1L), listOf(onServer["identity_id"].asLong, onServer["is_shared"].asLong))
        // the teammate's sync names the host's config by the id its host carries
        val h1 = bobsSync("hosts").single { it["title"].asString == "h1" }
        assertEquals(h1["ssh_config"].asJsonObject["id"].asLong, bobsSync("shared_ssh_config_identities").single()["ssh_config_id"].asLong)
    }

    @Test
    fun multikeyFirstShowsThatItIsUnavailableWithALinkToLearnMoreAndBackToMultikey() {
        lateinit var credentials: CredentialsSharingActivity
        shareProd(R.id.multikey_mode_info_layout) {
            credentials = it
            // Waits for both the multikey button and the multikey title.
            idleUntil { it.findViewById<Button>(R.id.use_multikey_button) != null && it.title == it.getString(R.string.credentials_sharing_multikey_toolbar_title) }
            it.findViewById<Button>(R.id.use_multikey_button).performClick()
            idleUntil { it.findViewById<Button>(R.id.learn_more_button) != null }
            // Learn more starts an activity; peek leaves it in the queue for the checks after the
            // steps.
            it.findViewById<Button>(R.id.learn_more_button).performClick()
            idleUntil { shadowOf(it).peekNextStartedActivity() != null }
            // Back returns to the multikey button without finishing the screen; finish then ends
            // the steps.
            it.onBackPressedDispatcher.onBackPressed()
            idleUntil { it.findViewById<Button>(R.id.use_multikey_button) != null }
            assertFalse(it.isFinishing)
            it.finish()
        }

        // The started activity is a VIEW intent to the learn-more link string.
        val link = shadowOf(credentials).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(credentials.getString(R.string.credentials_sharing_link_learn_more_multikey), link.dataString)
    }

    @Test
    fun customerSurveyShowsOnTheSharingTabOnly() {
        // ann gets one in-app message whose deep link names a survey.
        server.inAppMessages["ann"] = mutableListOf(Gson().toJsonTree(mapOf("id" to 7, "deep_link" to "termius-message://ces-survey")) as JsonObject)
        val controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        val main = controller.get()
        val messages = ViewModelProvider(main)[InAppMessageRouterViewModel::class.java].inAppMessagesLiveData
        // The messages have loaded, yet the main screen shows no survey sheet.
        idleUntil { messages.value != null }
        assertNull(main.supportFragmentManager.findFragmentByTag("rateUsBottomSheet"))

        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        // Pausing and resuming after the switch to Sharing lets the screen show the survey, which
        // the test then waits for.
        controller.pause().resume()

        idleUntil { main.supportFragmentManager.findFragmentByTag("rateUsBottomSheet") != null }
    }

    @Test
    fun newGroupFromTheSharingTabIsStoredAndSynced() {
        newGroupOps()
        // Saving leads to a sync that uploads Ops to ann's rows.
        idleUntil { server.rows("ann", "groups").any { it["title"].asString == "Ops" } }
    }

    @Test
    fun aFreeAccountsNewGroupStaysOnThisDeviceAndTheBarSaysSyncIsOff() {
        // Signing in again as free replaces the team member sign-in from setUp.
        MainScreenKit.signIn(server, "ann", "free")
        val main = newGroupOps()
        app.syncServiceHelper.startFullSync().get() // after the save's sync, which runs first

        // The free account's group is not on the server, and the bar shows the sync warning.
        assertEquals(emptyList<JsonObject>(), server.rows("ann", "groups"))
        assertEquals("Sync is off", main.findViewById<BottomAppBar>(R.id.bottom_app_bar).menu.findItem(R.id.sync_warning)?.title)
    }

    /** Main screen → Sharing → the FAB → group "Ops" → Save; returns the main screen. */
    private fun newGroupOps(): SshNavigationDrawerActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        // An adapter means the tab has loaded before the FAB is used.
        idleUntil { main.findViewById<ListView>(R.id.share_list)?.adapter != null }

        main.findViewById<View>(R.id.material_fab).performClick()
        idleUntil { main.findViewById<EditText>(R.id.group_title_field) != null }
        main.findViewById<EditText>(R.id.group_title_field).setText("Ops")
        main.findViewById<Button>(R.id.save_group).performClick()

        // Two rows, Prod from setUp and the new Ops, and exactly one Ops saved locally.
        idleUntil { main.findViewById<ListView>(R.id.share_list)?.adapter?.count == 2 }
        assertEquals(1, app.groupDBAdapter.getItemList("title=?", "Ops").size)
        return main
    }
}
