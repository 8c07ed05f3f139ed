/*
 * Tests GroupSyncRequest against a local cloud server, with ann signed in as owner of team 7, to
 * which bob also belongs. shareGroup reports through a callback that stores either the ShareModel
 * or the error message in outcome, which awaitOutcome polls for. The tests check what becomes
 * shared locally and on the server, what a teammate's sync receives, how a failure and offline
 * unsharing are handled, and how unsharing hosts passes on to tags.
 */
package sharing

import android.os.Looper
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class GroupSyncRequestTest {

    private val server = CloudApiServer()
    private val app = AppComponents.getInstance()
    /**
     * Null until the callback runs; a ShareModel means success and a String an error.
     */
    private var outcome: Any? = null

    private val callback = object : GroupSyncRequest.ShareResultCallback {
        override fun onSuccess(shareModel: ShareModel) { outcome = shareModel }
        override fun onError(errorMessage: String) { outcome = errorMessage }
    }

    @Before
    fun setUp() {
        server.start()
        listOf("ann", "bob").forEach { server.teams[it] = mapOf("id" to 7, "name" to "Ops team") }
        MainScreenKit.signIn(server, "ann", "team_owner")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls up to 500 rounds of main looper idling plus a 10 ms sleep, and returns as soon as the
     * callback has set outcome.
     */
    private fun awaitOutcome(): Any {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            outcome?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no outcome")
    }

    /**
     * Saves group Prod without credential sharing, plus two hosts placed in it by the group's
     * database id, which putItem has set by then.
     */
    private fun prod(): GroupDBModel {
        val group = GroupDBModel("Prod").apply { credentialsMode = "no_credentials_sharing" }
        app.groupDBAdapter.putItem(group)
        listOf("h1", "h2").forEach { title -> app.hostDBAdapter.putItem(HostDBModel().apply { this.title = title; groupId = group.idInDatabase }) }
        return group
    }

    @Test
    fun sharedGroupReachesTheOtherMembersSync() {
        val group = prod()
        // A host outside the group must stay unshared.
        app.hostDBAdapter.putItem(HostDBModel().apply { title = "elsewhere" })

        GroupSyncRequest().shareGroup(group, true, callback)

        // Three modified objects: the group and its two hosts, without the outside host.
        assertEquals(3, (awaitOutcome() as ShareModel).modifiedObjects.size)
        assertTrue(app.groupDBAdapter.getItemByLocalId(group.idInDatabase).isShared)
        assertEquals(listOf("h1", "h2"), app.hostDBAdapter.getItemList("is_shared=1").map { it.title })
        assertEquals("no_credentials_sharing", server.rows("ann", "groups").single()["credentials_mode"].asString)
        // Bob gets his own device key and reads the sync endpoint directly, with the key in a
        // DeviceToken header.
        val bobsKey = server.addKey("bob")
        val response = OkHttpClient().newCall(Request.Builder().url(System.getProperty(CloudApiServer.PROPERTY) + "api/v1/sync/")
            .header("Authorization", "DeviceToken $bobsKey").build()).execute().body!!.string()
        val changes = JsonParser.parseString(response).asJsonObject
        assertEquals("Prod", changes["groups"].asJsonObject["objects"].asJsonArray.single().asJsonObject["title"].asString)
        // Bob receives the shared group and exactly its two hosts.
        assertEquals(2, changes["hosts"].asJsonObject["objects"].asJsonArray.size())
    }

    @Test
    fun failedSyncReportsItsError() {
        val group = prod()
        // With the server stopped before sharing, the callback gets onError with a non-empty
        // message.
        server.stop()

        GroupSyncRequest().shareGroup(group, true, callback)

        assertTrue((awaitOutcome() as String).isNotEmpty())
    }

    @Test
    fun unshareEverythingOfflineIsSentByTheNextSync() {
        val group = prod()
        GroupSyncRequest().shareGroup(group, true, callback)
        awaitOutcome()
        // With the server down, sync unshares the group locally, and the change waits for the next
        // sync.
        server.down = true

        runBlocking { GroupSyncRequest().sync() }

        assertFalse(app.groupDBAdapter.getItemByLocalId(group.idInDatabase).isShared)
        server.down = false
        // Once the server is back, a full sync uploads the group as not shared.
        app.syncServiceHelper.startFullSync().get()
        assertEquals(0, server.rows("ann", "groups").single()["is_shared"].asInt)
    }

    @Test
    fun unsharingAHostUnsharesTagsLeftWithoutASharedHost() {
        val tag = TagDBModel().apply { title = "db"; setShared(true) }
        app.tagDBAdapter.putItem(tag)
        // putItem returns each host's id, which the tag links then use.
        val hostIds = listOf("h1", "h2").map { title -> app.hostDBAdapter.putItem(HostDBModel().apply { this.title = title; setShared(true) }) }
        val links = hostIds.map { id -> TagHostDBModel().apply { tagId = tag.idInDatabase; hostId = id; setShared(true) }.also(app.tagHostDBAdapter::putItem) }
        val request = GroupSyncRequest()

        // Unsharing h1 unshares its link, but the tag stays shared while h2 is still a shared host
        // linked to it.
        request.setHostShared(hostIds[0], false)
        assertFalse(app.tagHostDBAdapter.getItemByLocalId(links[0].idInDatabase).isShared)
        assertTrue(app.tagDBAdapter.getItemByLocalId(tag.idInDatabase).isShared)

        // With no shared host left on the tag, the tag is unshared too.
        request.setHostShared(hostIds[1], false)
        assertFalse(app.tagDBAdapter.getItemByLocalId(tag.idInDatabase).isShared)
    }
}
