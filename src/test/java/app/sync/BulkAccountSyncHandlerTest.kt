/*
 * Checks how BulkAccountSyncHandler treats the team in a bulk account response, against the app's
 * host table and storage under Robolectric. Each test begins with team 5 named ops stored, the
 * key_account_has_team flag set, and two hosts: one shared and one private.
 */
package app.sync

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BulkAccountSyncHandlerTest {

    private val storage = TermiusStorage.getInstance()
    private val hosts = AppComponents.getInstance().hostDBAdapter
    /**
     * putItem returns the local id that the assertions use to look each host up.
     */
    private val shared = hosts.putItem(HostDBModel().apply { title = "team"; isShared = true })
    private val private = hosts.putItem(HostDBModel().apply { title = "mine" })

    init {
        storage.setTeamId(5).setTeamName("ops")
        storage.preferences.edit().putBoolean("key_account_has_team", true).apply()
    }

    @Test
    fun responseWithoutTheStoredTeamWipesTeamData() {
        // A null team, while team 5 is stored, deletes the shared host and the flag but keeps the
        // private host.
        BulkAccountSyncHandler(storage).handleBulkAccountResponse(BulkAccountResponse(null))

        assertNull(hosts.getItemByLocalId(shared))
        assertEquals("mine", hosts.getItemByLocalId(private).title)
        assertFalse(storage.preferences.contains("key_account_has_team"))
    }

    @Test
    fun responseWithTheStoredTeamKeepsTeamData() {
        // A response naming the stored id 5 leaves the shared host in place.
        BulkAccountSyncHandler(storage).handleBulkAccountResponse(BulkAccountResponse(BulkAccountResponse.Team(5, "ops")))

        assertEquals("team", hosts.getItemByLocalId(shared).title)
    }
}
