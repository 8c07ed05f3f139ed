/*
 * Creates a linked set of sample rows and can later delete them. Each row is posted through its
 * API adapter in dependency order, and each returned local id is fed into the rows that refer to
 * it. create records every row as "kind:id" in one comma-separated settings entry, where kind is
 * the row's index in kinds. deleteCreatedData walks that entry backwards, looks each row up in its
 * table and deletes it through the paired API adapter, then removes the entry.
 */
package lc

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.DbModelAbstract
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SyncedRowApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigIdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter

/**
 * The debug panel's sample data for trying out sharing: a group with a host, their SSH and Telnet
 * configs, a proxy, an identity with its key, and the configs' identities, plain and shared. Rows
 * are created through the API adapters, so the next sync sends them; deleteCreatedData deletes the
 * rows the panel created, on any visit or start (kept in the app's settings), read back from the
 * database as they stand now.
 */
class DataAdapters(
    private val groupApiAdapter: SyncedRowApiAdapter<GroupDBModel>,
    private val hostsApiAdapter: SyncedRowApiAdapter<HostDBModel>,
    private val sshConfigApiAdapter: SyncedRowApiAdapter<SshRemoteConfigDBModel>,
    private val telnetConfigApiAdapter: SyncedRowApiAdapter<TelnetRemoteConfigDBModel>,
    private val identityApiAdapter: SyncedRowApiAdapter<IdentityDBModel>,
    private val sshKeyApiAdapter: SyncedRowApiAdapter<SshKeyDBModel>,
    private val sshConfigIdentityApiAdapter: SshConfigIdentityApiAdapter,
    private val sharedSshConfigIdentityApiAdapter: SharedSshConfigIdentityApiAdapter,
    private val telnetConfigIdentityApiAdapter: TelnetConfigIdentityApiAdapter,
    private val sharedTelnetConfigIdentityApiAdapter: SharedTelnetConfigIdentityApiAdapter,
    private val proxyApiAdapter: SyncedRowApiAdapter<ProxyDBModel>,
    private val groupDBAdapter: GroupDBAdapter,
    private val hostDBAdapter: HostsDBAdapter,
    private val sshConfigDBAdapter: SshConfigDBAdapter,
    private val telnetConfigDBAdapter: TelnetConfigDBAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val sshConfigIdentityDBAdapter: SshConfigIdentityDBAdapter,
    private val sharedSshConfigIdentityDBAdapter: SharedSshConfigIdentityDBAdapter,
    private val telnetConfigIdentityDBAdapter: TelnetConfigIdentityDBAdapter,
    private val sharedTelnetConfigIdentityDBAdapter: SharedTelnetConfigIdentityDBAdapter,
    private val proxyDBAdapter: ProxyDBAdapter
) {

    // The record of created rows is kept here, so a later instance can delete rows that an earlier
    // one made.
    private val preferences = TermiusStorage.getInstance().insensitiveKeyValueRepository

    /** The kinds of sample rows, each its API adapter and table, in the order they are created. */
    private val kinds: List<Pair<SyncedRowApiAdapter<*>, DbAdapterAbstract<*>>> = listOf(
        sshKeyApiAdapter to sshKeyDBAdapter, identityApiAdapter to identityDBAdapter, proxyApiAdapter to proxyDBAdapter,
        sshConfigApiAdapter to sshConfigDBAdapter, telnetConfigApiAdapter to telnetConfigDBAdapter,
        sshConfigIdentityApiAdapter to sshConfigIdentityDBAdapter, sharedSshConfigIdentityApiAdapter to sharedSshConfigIdentityDBAdapter,
        telnetConfigIdentityApiAdapter to telnetConfigIdentityDBAdapter,
        sharedTelnetConfigIdentityApiAdapter to sharedTelnetConfigIdentityDBAdapter,
        groupApiAdapter to groupDBAdapter, hostsApiAdapter to hostDBAdapter
    )

    // The order is forced by references between rows. The key id goes into the identity, and the
    // identity into the proxy and the four config-identity links. The proxy goes into the SSH
    // config, both configs into the group, and the group and configs into the host. Each create
    // call appends to the record before the next one runs, so if a later call throws, the earlier
    // rows stay recorded and can still be deleted.
    fun createInitialDataForSharing() {
        // The key is kind 0 in kinds, so it is recorded first as "0:" followed by its local id.
        val keyId = create(sshKeyApiAdapter, sshKeyDBAdapter, SshKeyDBModel().apply { label = SAMPLE })
        val identityId = create(identityApiAdapter, identityDBAdapter, IdentityDBModel().apply {
            title = SAMPLE; username = "sample"; password = "sample"; sshKeyId = keyId
        })
        val proxyId = create(proxyApiAdapter, proxyDBAdapter, ProxyDBModel().apply {
            type = "http"; host = "localhost"; port = 3128; this.identityId = identityId
        })
        val sshConfigId = create(sshConfigApiAdapter, sshConfigDBAdapter, SshRemoteConfigDBModel().apply { port = 22; this.proxyId = proxyId })
        val telnetConfigId = create(telnetConfigApiAdapter, telnetConfigDBAdapter, TelnetRemoteConfigDBModel().apply { port = 23 })
        // The plain and shared links both point at the same config and identity pair; the Telnet
        // pair below does the same.
        create(sshConfigIdentityApiAdapter, sshConfigIdentityDBAdapter, SshConfigIdentityDBModel(sshConfigId, identityId))
        create(sharedSshConfigIdentityApiAdapter, sharedSshConfigIdentityDBAdapter, SharedSshConfigIdentityDBModel(sshConfigId, identityId))
        create(telnetConfigIdentityApiAdapter, telnetConfigIdentityDBAdapter, TelnetConfigIdentityDBModel(telnetConfigId, identityId))
        create(sharedTelnetConfigIdentityApiAdapter, sharedTelnetConfigIdentityDBAdapter, SharedTelnetConfigIdentityDBModel(telnetConfigId, identityId))
        // Both config ids are passed to the group as well as to the host, so the group refers to
        // the same configs.
        val groupId = create(groupApiAdapter, groupDBAdapter, GroupDBModel(SAMPLE, null, sshConfigId, telnetConfigId))
        create(hostsApiAdapter, hostDBAdapter, HostDBModel().apply {
            title = SAMPLE; address = "localhost"; this.groupId = groupId; this.sshConfigId = sshConfigId; this.telnetConfigId = telnetConfigId
        })
    }

    /** The rows that use others go first. */
    fun deleteCreatedData() {
        // Reversing the record deletes rows in the opposite order of creation. Example:
        // "0:5,1:7,9:2,10:4" is processed as host 4, group 2, identity 7, then key 5. With no
        // record stored, the chain stops at null and nothing is deleted.
        preferences.getString(CREATED, null)?.split(",")?.asReversed()?.forEach { row ->
            val (kind, id) = row.split(":").map(String::toLong)
            // The stored index is turned back into its API and table pair, which only holds while
            // kinds keeps its order.
            delete(kinds[kind.toInt()], id)
        }
        // The record is cleared even when some of its rows were already gone from the database.
        preferences.edit().remove(CREATED).apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun delete(kind: Pair<SyncedRowApiAdapter<*>, DbAdapterAbstract<*>>, id: Long) {
        // A row that no longer exists locally is skipped. An existing row is read as it stands now
        // and handed to the API adapter for deletion.
        val item = kind.second.getItemByLocalId(id) ?: return
        (kind.first as SyncedRowApiAdapter<DbModelAbstract>).deleteItem(item)
    }

    /** Creates [item] and keeps its kind and local id, "kind:id", after those created before it. */
    private fun <T : DbModelAbstract> create(api: SyncedRowApiAdapter<T>, rows: DbAdapterAbstract<T>, item: T): Long {
        // The value postItem returns is used as the local id, both in the record and as the
        // reference the caller stores in later rows.
        val id = api.postItem(item)
        // The kind is found by identity (===) of the table adapter. For example, groupDBAdapter is
        // index 9, so a group posted with id 2 is recorded as "9:2". A table absent from kinds
        // would give -1.
        val row = "${kinds.indexOfFirst { it.second === rows }}:$id"
        // The whole string is read, extended and written back. The new row is appended after a
        // comma, or starts the record when none exists yet.
        preferences.edit().putString(CREATED, preferences.getString(CREATED, null)?.let { "$it,$row" } ?: row).apply()
        return id
    }

    private companion object {
        const val SAMPLE = "Sharing sample"
        /**
         * Settings key under which the record of created rows is stored.
         */
        const val CREATED = "debug_created_sample_rows"
    }
}
