package sharing

import android.util.LongSparseArray
import com.server.auditor.ssh.client.database.models.DbModelAbstract
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.RuleDBModel
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel

/** The data a share works on: the rows of each kind, by local id. */
typealias SharingData = GroupSyncRequestParams

/**
 * Rows of each kind, by local id: all rows of the database (the base params of [GroupSyncRequest])
 * or the ones a group holds and shares with it.
 */
data class GroupSyncRequestParams(
    val groups: LongSparseArray<GroupDBModel> = LongSparseArray(),
    val hosts: LongSparseArray<HostDBModel> = LongSparseArray(),
    val sshConfigs: LongSparseArray<SshRemoteConfigDBModel> = LongSparseArray(),
    val telnetConfigs: LongSparseArray<TelnetRemoteConfigDBModel> = LongSparseArray(),
    val proxies: LongSparseArray<ProxyDBModel> = LongSparseArray(),
    val rules: LongSparseArray<RuleDBModel> = LongSparseArray(),
    val tags: LongSparseArray<TagDBModel> = LongSparseArray(),
    val tagHosts: LongSparseArray<TagHostDBModel> = LongSparseArray(),
    val sshConfigIdentities: LongSparseArray<SshConfigIdentityDBModel> = LongSparseArray(),
    val telnetConfigIdentities: LongSparseArray<TelnetConfigIdentityDBModel> = LongSparseArray(),
    val identities: LongSparseArray<IdentityDBModel> = LongSparseArray(),
    val sshKeys: LongSparseArray<SshKeyDBModel> = LongSparseArray(),
    val sshCertificates: LongSparseArray<SshCertificateDBModel> = LongSparseArray(),
) {
    /** Every array, in the order their rows are sent: a row after the rows it points to. */
    val all: List<LongSparseArray<out DbModelAbstract>>
        get() = listOf(sshKeys, sshCertificates, identities, proxies, sshConfigs, telnetConfigs, sshConfigIdentities,
            telnetConfigIdentities, groups, hosts, rules, tags, tagHosts)
}
