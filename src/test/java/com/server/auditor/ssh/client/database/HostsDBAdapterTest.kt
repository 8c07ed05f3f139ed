/*
 * Exercises the host table adapter taken from the shared component container under Robolectric.
 * One test stores a host, reads it back by its local id, lists it, removes it and finds nothing
 * left. The other adds two hosts marked as synced. Saving an edit to one moves it to
 * STATUS_TO_UPDATE. Deleting the other only marks it STATUS_TO_DELETE, so it stays readable but
 * drops out of the not-deleted count and list.
 */
package com.server.auditor.ssh.client.database

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.DbModelAbstract
import com.server.auditor.ssh.client.database.models.HostDBModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostsDBAdapterTest {

    private val hosts = AppComponents.getInstance().hostDBAdapter

    @Test
    fun savedHostIsReadListedAndRemoved() {
        val id = hosts.putItem(HostDBModel().apply { title = "web"; address = "10.0.0.5"; groupId = 3L })

        val read = hosts.getItemByLocalId(id)
        assertEquals("10.0.0.5", read.address)
        assertEquals(3L, read.groupId)
        // The exact one-item list assumes no other host is in the table when the test starts.
        assertEquals(listOf("web"), hosts.getItemList(null).map { it.title })

        hosts.removeItemByLocalId(id)
        assertNull(hosts.getItemByLocalId(id))
        assertEquals(0, hosts.getItemList(null).size)
    }

    @Test
    fun editIsMarkedForSyncAndDeletedHostsAreNotCounted() {
        val synced = HostDBModel().apply { groupId = 3L; idOnServer = 7L; status = DbModelAbstract.STATUS_SYNCED }
        hosts.add(synced)
        val other = HostDBModel().apply { groupId = 3L; idOnServer = 8L; status = DbModelAbstract.STATUS_SYNCED }
        hosts.add(other)

        hosts.putItem(hosts.getItemByLocalId(synced.idInDatabase).apply { title = "renamed" })
        assertEquals(DbModelAbstract.STATUS_TO_UPDATE, hosts.getItemByLocalId(synced.idInDatabase).status)

        hosts.deleteItem(other)
        assertEquals(DbModelAbstract.STATUS_TO_DELETE, hosts.getItemByLocalId(other.idInDatabase).status)
        assertEquals(1, hosts.getItemsCountWhichNotDeleted(3L))
        assertEquals(listOf(synced.idInDatabase), hosts.getItemListWhichNotDeleted().map { it.idInDatabase })
    }
}
