package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.DbModelAbstract
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel

/**
 * Sends rows of one kind to the cloud API: a posted or deleted row is stored as a local change,
 * which the next full sync sends.
 */
open class SyncedRowApiAdapter<T : DbModelAbstract>(private val rows: DbAdapterAbstract<T>) {
    fun postItem(item: T): Long = rows.putItem(item)

    fun deleteItem(item: T) = rows.deleteItem(item)
}

/** The identity an SSH config connects with. */
class SshConfigIdentityApiAdapter(rows: SshConfigIdentityDBAdapter) : SyncedRowApiAdapter<SshConfigIdentityDBModel>(rows)

/** The identity a Telnet config connects with. */
class TelnetConfigIdentityApiAdapter(rows: TelnetConfigIdentityDBAdapter) : SyncedRowApiAdapter<TelnetConfigIdentityDBModel>(rows)
