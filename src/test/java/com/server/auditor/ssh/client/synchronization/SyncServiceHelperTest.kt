/*
 * Robolectric tests of SyncServiceHelper against a local cloud API server. Each test signs one
 * user in, seeds rows on the server or in the local adapters, runs syncs and checks both sides.
 * Every sync call returns a future, and get() blocks until it finishes, so the assertions read
 * only finished state. Plan and team changes placed in server.plans and server.teams take effect
 * through startProfileAndBulkSync. Its outcome then decides whether a later full sync pushes
 * anything and whether shared rows stay on the device.
 */
package com.server.auditor.ssh.client.synchronization

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.ExpiredSubscriptionScreenType
import com.server.auditor.ssh.client.database.models.DbModelAbstract.STATUS_SYNCED
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HistoryDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.MainScreenKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.CloudApiServer
import subscription.ExpiredTypeProvider
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class SyncServiceHelperTest {

    private val server = CloudApiServer()
    private val user = "user@example.com"
    private val app = AppComponents.getInstance()
    private val hosts = app.hostDBAdapter
    private val sync = app.syncServiceHelper

    @Before
    fun setUp() {
        server.start()
        // The server must be running before the sign-in, and every row in these tests is stored
        // under this one user.
        MainScreenKit.signIn(server, user)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds a JSON object from key-value pairs through Gson, the form server.put takes for a row.
     */
    private fun row(vararg fields: Pair<String, Any>) = Gson().toJsonTree(mapOf(*fields)) as JsonObject

    @Test
    fun fullSyncPushesLocalHostAndPullsRemoteOne() {
        server.put(user, "hosts", row("title" to "db", "address" to "10.0.0.9"))
        val id = hosts.putItem(HostDBModel().apply { title = "web"; address = "10.0.0.5" })

        sync.startFullSync().get()

        val pushed = hosts.getItemByLocalId(id)
        assertEquals(STATUS_SYNCED, pushed.status)
        // The pushed host is found on the server by the idOnServer it was given. One full sync
        // both uploads the local host and downloads the remote one, and each ends as
        // STATUS_SYNCED.
        assertEquals("web", server.rows(user, "hosts").single { it["id"].asLong == pushed.idOnServer }["title"].asString)
        val pulled = hosts.getItemList("title=?", "db").single()
        assertEquals("10.0.0.9", pulled.address)
        assertEquals(STATUS_SYNCED, pulled.status)
    }

    @Test
    fun deletesReachTheOtherSide() {
        val id = hosts.putItem(HostDBModel().apply { title = "old" })
        val remote = server.put(user, "hosts", row("title" to "gone"))
        sync.startFullSync().get()

        hosts.deleteItem(hosts.getItemByLocalId(id))
        // Putting a row with only "deleted" under an existing server id marks that remote host
        // deleted.
        server.put(user, "hosts", row("deleted" to true), remote["id"].asLong)
        sync.startFullSync().get()

        // The second full sync sends the local delete and applies the remote one. Every server row
        // then carries "deleted", and no host is left locally.
        assertTrue(server.rows(user, "hosts").all { it.has("deleted") })
        assertEquals(emptyList<HostDBModel>(), hosts.getItemList(null))
    }

    @Test
    fun hostInNewGroupIsSentWithTheGroupsServerIdAndKeepsItsGroup() {
        val groupId = app.groupDBAdapter.putItem(GroupDBModel("prod"))
        val hostId = hosts.putItem(HostDBModel().apply { title = "web"; this.groupId = groupId })

        sync.startFullSync().get()
        // After two syncs the host's group_id on the server equals the group's server id, while
        // the local host keeps the local group id.
        sync.startFullSync().get()

        val group = server.rows(user, "groups").single()
        assertEquals(group["id"], server.rows(user, "hosts").single()["group_id"])
        assertEquals(groupId, hosts.getItemByLocalId(hostId).groupId)
    }

    @Test
    fun aPaidPlanSyncsWhileItRunsAndNotOnceItHasEnded() {
        // A pro plan ending a day from now, so the host put next is pushed.
        server.plans[user] = mapOf("type" to "pro", "until" to Instant.now().plusSeconds(86_400).toString())
        sync.startProfileAndBulkSync().get()
        hosts.putItem(HostDBModel().apply { title = "web" })
        sync.startFullSync().get()
        assertEquals(1, server.rows(user, "hosts").size)

        // The same plan ended a minute ago. After the profile sync the second host is not pushed,
        // sync is switched off and the expired screen type is ExpiredProPaid.
        server.plans[user] = mapOf("type" to "pro", "until" to Instant.now().minusSeconds(60).toString())
        sync.startProfileAndBulkSync().get()
        hosts.putItem(HostDBModel().apply { title = "db" })
        sync.startFullSync().get()
        assertEquals(1, server.rows(user, "hosts").size)
        assertFalse(TermiusStorage.getInstance().isSyncEnabled)
        assertEquals(ExpiredSubscriptionScreenType.ExpiredProPaid, ExpiredTypeProvider(AppComponents2.instance.secureStore).getExpiredType())
    }

    @Test
    fun aTeamGoneOnTheServerLeavesTheDevice() {
        // After the profile sync the team id 7 is stored locally.
        server.teams[user] = mapOf("id" to 7, "name" to "Ops team")
        sync.startProfileAndBulkSync().get()
        assertEquals(7, TermiusStorage.getInstance().teamId)
        val shared = hosts.putItem(HostDBModel().apply { title = "team"; isShared = true })

        server.teams.remove(user)
        sync.startProfileAndBulkSync().get()

        // Once the team is gone the stored id becomes -1 and the shared host is removed from the
        // local database.
        assertEquals(-1, TermiusStorage.getInstance().teamId)
        assertNull(hosts.getItemByLocalId(shared))
    }

    @Test
    fun historyIsPushedAndDeletedEverywhere() {
        val history = app.historyDBAdapter
        history.putItem(HistoryDBModel().apply { title = "ssh web" })

        // History has its own sync call, run here with both arguments null.
        sync.startHistorySync(null, null).get()
        assertEquals("ssh web", server.rows(user, "history").single()["title"].asString)

        sync.deleteAllHistory().get()
        // Deleting all history leaves the server row marked "deleted" and no history locally.
        assertTrue(server.rows(user, "history").single().has("deleted"))
        assertNull(history.getItemList(null).firstOrNull())
    }
}
