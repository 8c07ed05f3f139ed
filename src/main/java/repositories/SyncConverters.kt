package repositories

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters
import com.server.auditor.ssh.client.app.AppComponents
import sync.SyncClient

/**
 * The kinds of rows a full sync sends, each a converter with its table, and the [syncClient] that
 * sends them. The SSH configs go inside the hosts and groups that point to them.
 */
class SyncConverters(
    val syncClient: SyncClient,
    sshKey: ChangePasswordConverters.SshKeyConverter,
    identity: ChangePasswordConverters.IdentityConverter,
    host: ChangePasswordConverters.HostConverter,
    rule: ChangePasswordConverters.RuleConverter,
    group: ChangePasswordConverters.GroupConverter,
    tag: ChangePasswordConverters.TagConverter,
    snippet: ChangePasswordConverters.SnippetConverter,
    snippetPackage: ChangePasswordConverters.SnippetPackageConverter,
    knownHost: ChangePasswordConverters.KnownHostConverter,
    proxy: ChangePasswordConverters.ProxyConverter,
    sshKeys: SshKeyDBAdapter,
    identities: IdentityDBAdapter,
    hosts: HostsDBAdapter,
    rules: PFRulesDBAdapter,
    groups: GroupDBAdapter,
    tags: TagDBAdapter,
    snippets: SnippetDBAdapter,
    snippetPackages: SnippetPackageDBAdapter,
    knownHosts: KnownHostsDBAdapter,
    proxies: ProxyDBAdapter,
    @Suppress("UNUSED_PARAMETER") sshConfigs: SshConfigDBAdapter,
) {
    /** In the order they are sent: a row after the rows it points to. */
    val kinds = listOf(
        SyncClient.Kind(sshKey, sshKeys, true), SyncClient.Kind(identity, identities, true), SyncClient.Kind(proxy, proxies),
        SyncClient.Kind(group, groups), SyncClient.Kind(host, hosts), SyncClient.Kind(rule, rules),
        SyncClient.Kind(tag, tags), SyncClient.Kind(snippetPackage, snippetPackages), SyncClient.Kind(snippet, snippets), SyncClient.Kind(knownHost, knownHosts),
    )

    /** Sends the local changes of every kind and applies the server's; config identities last, after what they point to. */
    fun sync() = syncClient.sync(kinds + AppComponents.getInstance().let {
        listOf(
            SyncClient.Kind(ChangePasswordConverters.SshConfigIdentityConverter(), it.sshConfigIdentityDBAdapter, true),
            SyncClient.Kind(ChangePasswordConverters.TelnetConfigIdentityConverter(), it.telnetConfigIdentityDBAdapter, true),
            SyncClient.Kind(ChangePasswordConverters.SharedSshConfigIdentityConverter(), it.sharedSshConfigIdentityDBAdapter),
            SyncClient.Kind(ChangePasswordConverters.SharedTelnetConfigIdentityConverter(), it.sharedTelnetConfigIdentityDBAdapter),
        )
    })
}
