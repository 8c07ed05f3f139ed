package lc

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
 * rows this instance created, read back from the database as they stand now.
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

    /** Deletes of the created rows, in the order they were created. */
    private val created = mutableListOf<() -> Unit>()

    fun createInitialDataForSharing() {
        val keyId = create(sshKeyApiAdapter, sshKeyDBAdapter, SshKeyDBModel().apply { label = SAMPLE })
        val identityId = create(identityApiAdapter, identityDBAdapter, IdentityDBModel().apply {
            title = SAMPLE; username = "sample"; password = "sample"; sshKeyId = keyId
        })
        val proxyId = create(proxyApiAdapter, proxyDBAdapter, ProxyDBModel().apply {
            type = "http"; host = "localhost"; port = 3128; this.identityId = identityId
        })
        val sshConfigId = create(sshConfigApiAdapter, sshConfigDBAdapter, SshRemoteConfigDBModel().apply { port = 22; this.proxyId = proxyId })
        val telnetConfigId = create(telnetConfigApiAdapter, telnetConfigDBAdapter, TelnetRemoteConfigDBModel().apply { port = 23 })
        create(sshConfigIdentityApiAdapter, sshConfigIdentityDBAdapter, SshConfigIdentityDBModel(sshConfigId, identityId))
        create(sharedSshConfigIdentityApiAdapter, sharedSshConfigIdentityDBAdapter, SharedSshConfigIdentityDBModel(sshConfigId, identityId))
        create(telnetConfigIdentityApiAdapter, telnetConfigIdentityDBAdapter, TelnetConfigIdentityDBModel(telnetConfigId, identityId))
        create(sharedTelnetConfigIdentityApiAdapter, sharedTelnetConfigIdentityDBAdapter, SharedTelnetConfigIdentityDBModel(telnetConfigId, identityId))
        val groupId = create(groupApiAdapter, groupDBAdapter, GroupDBModel(SAMPLE, null, sshConfigId, telnetConfigId))
        create(hostsApiAdapter, hostDBAdapter, HostDBModel().apply {
            title = SAMPLE; address = "localhost"; this.groupId = groupId; this.sshConfigId = sshConfigId; this.telnetConfigId = telnetConfigId
        })
    }

    /** The rows that use others go first. */
    fun deleteCreatedData() {
        created.asReversed().forEach { it() }
        created.clear()
    }

    private fun <T : DbModelAbstract> create(api: SyncedRowApiAdapter<T>, rows: DbAdapterAbstract<T>, item: T): Long {
        val id = api.postItem(item)
        created += { rows.getItemByLocalId(id)?.let(api::deleteItem) }
        return id
    }

    private companion object {
        const val SAMPLE = "Sharing sample"
    }
}
