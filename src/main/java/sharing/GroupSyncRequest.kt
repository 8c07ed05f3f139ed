package sharing

import android.util.LongSparseArray
import app.utils.SharedGroupAccessor
import app.utils.SharedIdentitySync
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.database.models.DbModelAbstract
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException

/** The sharing engine under the name its move-and-share helpers use. */
typealias SharingHelper = GroupSyncRequest

/** The outcome of a share, as the sharing helpers report it. */
typealias ShareResultCallback = GroupSyncRequest.ShareResultCallback

/**
 * Shares a group with the team: marks the group, the groups nested in it, their hosts and what
 * those hosts use (configs, proxies, port-forwarding rules, tags; identities and keys only when
 * the group's credentials mode shares them) as shared, shares the group's config identities, then
 * syncs, so that the cloud API hands the shared rows to every member of the team. Callbacks run on
 * the main thread.
 */
class GroupSyncRequest {

    interface ShareResultCallback {
        fun onSuccess(shareModel: ShareModel)

        fun onError(errorMessage: String)

        fun onSharingSuccess(modifiedObjects: List<DbModelAbstract>) = onSuccess(ShareModel(modifiedObjects))

        fun onSharingFailed(message: String) = onError(message)
    }

    /** Asked before a share starts; the share runs when it invokes the continuation. */
    interface PreSharingListener {
        fun onHostsSelected(hostList: Array<Long>, continuation: () -> Unit)

        fun onConfirm(continuation: () -> Unit)
    }

    private val components = AppComponents.getInstance()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sharingModeInfo = SharedGroupAccessor()

    fun getHostDao(): HostsDBAdapter = components.hostDBAdapter

    fun getHostWriter(): HostsDBAdapter = components.hostDBAdapter

    /**
     * Loads the groups the share takes along, then asks [preSharingListener] to confirm; the
     * confirmed action shares [group] (with its nested groups when [shareChildren]).
     */
    fun start(
        group: GroupDBModel,
        shareChildren: Boolean,
        preSharingListener: PreSharingListener,
        resultCallback: ShareResultCallback
    ) {
        val canShareCallback = object : CanShareGroupCallback {
            override fun onSuccess(action: () -> Unit) = preSharingListener.onConfirm(action)

            override fun onDataLoaded(accessibleGroupsIds: Array<Long>, action: () -> Unit) =
                preSharingListener.onConfirm(action)
        }
        scope.launch {
            try {
                val nestedIds = groupTree(group, null).flatten().drop(1).map { it.idInDatabase }.toTypedArray()
                withContext(Dispatchers.Main) {
                    if (nestedIds.isEmpty()) {
                        canShareGroupCoroutine(canShareCallback, this@GroupSyncRequest, group, resultCallback)
                    } else {
                        shareGroupsByIdsCoroutine(canShareCallback, nestedIds, this@GroupSyncRequest, group, shareChildren, resultCallback)
                    }
                }
            } catch (error: Exception) {
                withContext(Dispatchers.Main) { canShareGroupErrorCoroutine(resultCallback, error) }
            }
        }
    }

    /** Shares [group], with all its nested groups when [shareChildren]. */
    fun shareGroup(group: GroupDBModel, shareChildren: Boolean, callback: ShareResultCallback) =
        share(null, group, shareChildren, callback)

    /** Shares [group] with those of its nested groups whose ids are in [accessibleGroupsIds]. */
    fun shareGroupRecursively(
        group: GroupDBModel,
        accessibleGroupsIds: Array<Long>,
        isForceSharing: Boolean,
        callback: ShareResultCallback
    ) = share(accessibleGroupsIds.toSet(), group, isForceSharing, callback)

    private fun share(accessible: Set<Long>?, group: GroupDBModel, shareChildren: Boolean, callback: ShareResultCallback) {
        scope.launch {
            try {
                val shared = shareGroupRecursivelyCoroutine(groupTree(group, accessible), shareChildren)
                val identitiesBefore = sharedConfigIdentities().map { (rows, item) -> rows to item.idInDatabase }
                SharedIdentitySync.Companion(null).shareGroup(group) // its Java static Companion field is hidden by the class of that name
                val result = syncShared(shared.modifiedObjects)
                if (result is SyncResult.Error) {
                    // Not shared after all: the rows go back to what they were.
                    shared.modifiedObjects.forEach { it.setShared(false); put(it) }
                    sharedConfigIdentities().filter { (rows, item) -> (rows to item.idInDatabase) !in identitiesBefore }.forEach { (rows, item) -> rows.deleteItem(item) }
                }
                withContext(Dispatchers.Main) {
                    when (result) {
                        is SyncResult.Success -> shareGroupSuccessCoroutine(callback, result)
                        is SyncResult.Error -> shareGroupErrorCoroutine(callback)
                    }
                }
            } catch (error: Exception) {
                withContext(Dispatchers.Main) { shareGroupExceptionCoroutine(callback, error) }
            }
        }
    }

    /** Marks the rows of [group]'s tree (its root only, unless [shareChildren]) shared on this device. */
    suspend fun shareGroupRecursively(group: GroupTree, shareChildren: Boolean): ShareGroupResult =
        withContext(Dispatchers.IO) {
            val baseParams = getBaseParams()
            val params = GroupSyncRequestParams()
            (if (shareChildren) group.flatten() else listOf(group.group)).forEach { fillParams(it, params, baseParams) }
            val items = collectItems(params, baseParams, true)
            items.forEach { it.setShared(true); put(it) }
            ShareGroupResult(items.toList())
        }

    /** Every row of the database that is not deleted, by kind. */
    fun getBaseParams(): GroupSyncRequestParams = GroupSyncRequestParams().also { base ->
        with(components) {
            base.groups.putAll(groupDBAdapter)
            base.hosts.putAll(hostDBAdapter)
            base.sshConfigs.putAll(sshConfigDBAdapter)
            base.telnetConfigs.putAll(telnetConfigDBAdapter)
            base.proxies.putAll(proxyDBAdapter)
            base.rules.putAll(pfRulesDBAdapter)
            base.tags.putAll(tagDBAdapter)
            base.tagHosts.putAll(tagHostDBAdapter)
            base.sshConfigIdentities.putAll(sshConfigIdentityDBAdapter)
            base.telnetConfigIdentities.putAll(telnetConfigIdentityDBAdapter)
            base.identities.putAll(identityDBAdapter)
            base.sshKeys.putAll(sshKeyDBAdapter)
            base.sshCertificates.putAll(sshCertificateDBAdapter)
        }
    }

    /**
     * Adds to [params] the rows of [baseParams] that sharing [group] shares: the group, its hosts,
     * their configs with their proxies, rules, tag links and tags; the identities of the configs
     * with their keys and certificates when the group's credentials mode shares credentials.
     */
    fun fillParams(group: GroupDBModel, params: GroupSyncRequestParams, baseParams: GroupSyncRequestParams) {
        params.groups.put(group.idInDatabase, group)
        val withCredentials = CredentialsSharingActivity.isSharingAllowed(sharingModeInfo.getSharingMode(group))
        fun addConfigs(sshConfigId: Long?, telnetConfigId: Long?) {
            sshConfigId?.let(baseParams.sshConfigs::get)?.let { config ->
                params.sshConfigs.put(config.idInDatabase, config)
                config.proxyId?.let(baseParams.proxies::get)?.let { params.proxies.put(it.idInDatabase, it) }
                if (withCredentials) {
                    SharingFilter.filter(baseParams.sshConfigIdentities) { it.sshConfigId == config.idInDatabase }
                        .forEach { params.sshConfigIdentities.put(it.idInDatabase, it); addIdentity(it.identityId, params, baseParams) }
                }
            }
            telnetConfigId?.let(baseParams.telnetConfigs::get)?.let { config ->
                params.telnetConfigs.put(config.idInDatabase, config)
                if (withCredentials) {
                    SharingFilter.filter(baseParams.telnetConfigIdentities) { it.telnetConfigId == config.idInDatabase }
                        .forEach { params.telnetConfigIdentities.put(it.idInDatabase, it); addIdentity(it.identityId, params, baseParams) }
                }
            }
        }
        addConfigs(group.sshConfigId, group.telnetConfigId)
        SharingFilter.filter(baseParams.hosts) { it.groupId == group.idInDatabase }.forEach { host ->
            params.hosts.put(host.idInDatabase, host)
            addConfigs(host.sshConfigId, host.telnetConfigId)
            SharingFilter.filter(baseParams.rules) { it.hostId == host.idInDatabase }.forEach { params.rules.put(it.idInDatabase, it) }
            SharingFilter.filter(baseParams.tagHosts) { it.hostId == host.idInDatabase }.forEach { tagHost ->
                params.tagHosts.put(tagHost.idInDatabase, tagHost)
                baseParams.tags[tagHost.tagId]?.let { params.tags.put(it.idInDatabase, it) }
            }
        }
    }

    private fun addIdentity(identityId: Long, params: GroupSyncRequestParams, baseParams: GroupSyncRequestParams) {
        val identity = baseParams.identities[identityId] ?: return
        params.identities.put(identityId, identity)
        identity.sshKeyId?.let(baseParams.sshKeys::get)?.let { key ->
            params.sshKeys.put(key.idInDatabase, key)
            SharingFilter.filter(baseParams.sshCertificates, SshCertificateKeyPredicate(key))
                .forEach { params.sshCertificates.put(it.idInDatabase, it) }
        }
    }

    /**
     * The rows of [params] that are still in [baseParams] and not yet shared (all of them unless
     * [onlyUnshared]), in the order they are sent.
     */
    fun collectItems(params: GroupSyncRequestParams, baseParams: GroupSyncRequestParams, onlyUnshared: Boolean): Array<DbModelAbstract> =
        params.all.zip(baseParams.all).flatMap { (items, base) ->
            (0 until items.size()).map(items::valueAt).filter { base.indexOfKey(it.idInDatabase) >= 0 && !(onlyUnshared && it.isShared) }
        }.toTypedArray()

    /** Marks the host [hostId] and its configs shared or not. */
    fun setHostShared(hostId: Long, shared: Boolean) {
        val host: HostDBModel = components.hostDBAdapter.getItemByLocalId(hostId) ?: return
        listOfNotNull(
            host.sshConfigId?.let(components.sshConfigDBAdapter::getItemByLocalId),
            host.telnetConfigId?.let(components.telnetConfigDBAdapter::getItemByLocalId),
            host
        ).forEach { it.setShared(shared); put(it) }
        if (!shared) unshareOrphanTags()
    }

    fun setGroupShared(group: GroupDBModel, shared: Boolean) {
        group.setShared(shared)
        components.groupDBAdapter.putItem(group)
    }

    /** Unshares everything this device shared (its shared config identities are deleted) and syncs that; a failed sync leaves it to the next one. */
    suspend fun sync() = withContext(Dispatchers.IO) {
        val base = getBaseParams()
        base.all.forEach { rows -> SharingFilter.filter(rows) { it.isShared }.forEach { it.setShared(false); put(it) } }
        val identities = SharedIdentitySync.Companion(null)
        components.sharedSshConfigIdentityDBAdapter.itemListWhichNotDeleted.forEach { identities.deleteSharedSshIdentity(it.sshConfigId) }
        components.sharedTelnetConfigIdentityDBAdapter.itemListWhichNotDeleted.forEach { identities.deleteSharedTelnetIdentity(it.telnetConfigId) }
        syncShared(emptyList())
    }

    /** Tag links whose host is no longer shared, and tags left with no shared link to a shared host, are unshared. */
    private fun unshareOrphanTags() {
        val base = getBaseParams()
        SharingFilter.filter(base.tagHosts, UnsharedTagHostPredicate(base)).forEach { it.setShared(false); put(it) }
        SharingFilter.filter(base.tags, UnsharedTagPredicate(getBaseParams())).forEach { it.setShared(false); put(it) }
    }

    private fun syncShared(items: List<DbModelAbstract>): SyncResult = try {
        components.syncServiceHelper.startFullSync().get()
        SyncResult.Success(items)
    } catch (error: ExecutionException) {
        SyncResult.Error(error.cause)
    }

    /** The shared config identities of both kinds, each with its table. */
    @Suppress("UNCHECKED_CAST")
    private fun sharedConfigIdentities() =
        listOf(components.sharedSshConfigIdentityDBAdapter, components.sharedTelnetConfigIdentityDBAdapter).flatMap { rows ->
            rows.itemListWhichNotDeleted.map { (rows as DbAdapterAbstract<DbModelAbstract>) to it }
        }

    private fun groupTree(group: GroupDBModel, accessible: Set<Long>?): GroupTree = GroupTree(
        group,
        components.groupDBAdapter.getItemsListByGroupId(group.idInDatabase)
            .filter { accessible == null || it.idInDatabase in accessible }
            .map { groupTree(it, accessible) }
    )

    private fun GroupTree.flatten(): List<GroupDBModel> = listOf(group) + children.flatMap { it.flatten() }

    @Suppress("UNCHECKED_CAST")
    private fun put(item: DbModelAbstract) {
        val adapter = adapters.first { (type, _) -> type.isInstance(item) }.second as DbAdapterAbstract<DbModelAbstract>
        adapter.putItem(item)
    }

    private val adapters: List<Pair<Class<*>, DbAdapterAbstract<*>>> by lazy {
        with(components) {
            listOf(
                groupDBAdapter, hostDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter, proxyDBAdapter, pfRulesDBAdapter,
                tagDBAdapter, tagHostDBAdapter, sshConfigIdentityDBAdapter, telnetConfigIdentityDBAdapter, identityDBAdapter,
                sshKeyDBAdapter, sshCertificateDBAdapter
            ).map { modelClass(it) to it }
        }
    }

    private fun modelClass(adapter: DbAdapterAbstract<*>): Class<*> =
        (adapter.javaClass.genericSuperclass as java.lang.reflect.ParameterizedType).actualTypeArguments[0] as Class<*>

    private fun <T : DbModelAbstract> LongSparseArray<T>.putAll(adapter: DbAdapterAbstract<T>) =
        adapter.itemListWhichNotDeleted.forEach { put(it.idInDatabase, it) }
}
