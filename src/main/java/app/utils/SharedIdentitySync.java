/*
 * Keeps shared and plain config-to-identity link records for SSH and Telnet configs in step with
 * group sharing, and tests whether an SSH key is reachable through proxies in sync payloads. The
 * outer class only holds adapters and two helper objects, and the single Companion reads them
 * through its getters. Sharing a group walks the group, then its direct hosts, then its child
 * groups, and posts a shared record for each config that has a plain link. Unsharing walks the
 * same tree; for each shared record it may post a plain link first, then deletes the shared
 * record. Moving hosts updates each host's group and connection properties. A refresh step marks
 * groups shared on a GroupSyncRequest when they are tied to a given identity.
 */
package app.utils;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;
import com.server.auditor.ssh.client.models.BaseConnection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.StringCompanionObject;

import repository.HostDBRepository;

import sharing.GroupSyncRequest;

import kotlin.text.StringsKt;

import sshproperties.SshPropertiesUpdater;

import sshproperties.TelnetPropertiesUpdater;

/**
 * Holds only static state. Callers do all work through the Companion instance, which reaches every
 * adapter through the static getters below.
 */
public final class SharedIdentitySync {
    /**
     * The single Companion instance, built through the marker constructor with a null marker.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Captured once during class initialization and checked non-null there.
     */
    private static final SharedSshConfigIdentityApiAdapter sharedSshIdentityApiAdapter;
    private static final SharedTelnetConfigIdentityApiAdapter sharedTelnetIdentityApiAdapter;
    private static final SharedSshConfigIdentityDBAdapter sharedSshIdentityDBAdapter;
    private static final SharedTelnetConfigIdentityDBAdapter sharedTelnetIdentityDBAdapter;
    private static final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private static final SshConfigIdentityApiAdapter sshConfigIdentityApiAdapter;
    private static final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;
    private static final TelnetConfigIdentityApiAdapter telnetConfigIdentityApiAdapter;
    /**
     * Created directly rather than taken from AppComponents; getSharedGroupAccessor returns this
     * same object for the life of the class.
     */
    private static final SharedGroupAccessor sharedGroupAccessor;
    private static final ProxyDBAdapter proxyDBAdapter;
    private static final HostsDBAdapter hostDBAdapter;
    private static final HostDBRepository hostDBRepository;
    private static final GroupDBAdapter groupDBAdapter;
    /**
     * The toggle that shareGroup, unshareGroup and the restore helpers consult; moveHostsToGroup
     * builds its own instead.
     */
    private static final SharingFeatureToggle sharingFeature;

    static {
        // Each component is fetched from AppComponents and checked with
        // checkNotNullExpressionValue, which throws on null. An exception thrown in a static
        // initializer fails class loading, so one missing component makes every member of this
        // class unusable.
        SharedSshConfigIdentityApiAdapter sharedSshApiAdapter = AppComponents.getInstance().getSharedSshConfigIdentityApiAdapter();
        Intrinsics.checkNotNullExpressionValue(sharedSshApiAdapter, "getInstance().sharedSshConfigIdentityApiAdapter");
        sharedSshIdentityApiAdapter = sharedSshApiAdapter;
        SharedTelnetConfigIdentityApiAdapter sharedTelnetApiAdapter = AppComponents.getInstance().getSharedTelnetConfigIdentityApiAdapter();
        Intrinsics.checkNotNullExpressionValue(sharedTelnetApiAdapter, "getInstance().sharedTelnetConfigIdentityApiAdapter");
        sharedTelnetIdentityApiAdapter = sharedTelnetApiAdapter;
        SharedSshConfigIdentityDBAdapter sharedSshDBAdapter = AppComponents.getInstance().getSharedSshConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sharedSshDBAdapter, "getInstance().sharedSshConfigIdentityDBAdapter");
        sharedSshIdentityDBAdapter = sharedSshDBAdapter;
        SharedTelnetConfigIdentityDBAdapter sharedTelnetDBAdapter = AppComponents.getInstance().getSharedTelnetConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sharedTelnetDBAdapter, "getInstance().sharedTelnetConfigIdentityDBAdapter");
        sharedTelnetIdentityDBAdapter = sharedTelnetDBAdapter;
        SshConfigIdentityDBAdapter sshIdentityDBAdapter = AppComponents.getInstance().getSshConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sshIdentityDBAdapter, "getInstance().sshConfigIdentityDBAdapter");
        sshConfigIdentityDBAdapter = sshIdentityDBAdapter;
        SshConfigIdentityApiAdapter sshIdentityApiAdapter = AppComponents.getInstance().getSshConfigIdentityApiAdapter();
        Intrinsics.checkNotNullExpressionValue(sshIdentityApiAdapter, "getInstance().sshConfigIdentityApiAdapter");
        sshConfigIdentityApiAdapter = sshIdentityApiAdapter;
        TelnetConfigIdentityDBAdapter telnetIdentityDBAdapter = AppComponents.getInstance().getTelnetConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(telnetIdentityDBAdapter, "getInstance().telnetConfigIdentityDBAdapter");
        telnetConfigIdentityDBAdapter = telnetIdentityDBAdapter;
        TelnetConfigIdentityApiAdapter telnetIdentityApiAdapter = AppComponents.getInstance().getTelnetConfigIdentityApiAdapter();
        Intrinsics.checkNotNullExpressionValue(telnetIdentityApiAdapter, "getInstance().telnetConfigIdentityApiAdapter");
        telnetConfigIdentityApiAdapter = telnetIdentityApiAdapter;
        sharedGroupAccessor = new SharedGroupAccessor();
        ProxyDBAdapter proxyAdapter = AppComponents.getInstance().getProxyDBAdapter();
        Intrinsics.checkNotNullExpressionValue(proxyAdapter, "getInstance().proxyDBAdapter");
        proxyDBAdapter = proxyAdapter;
        HostsDBAdapter hostAdapter = AppComponents.getInstance().getHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(hostAdapter, "getInstance().hostDBAdapter");
        hostDBAdapter = hostAdapter;
        HostDBRepository hostRepository = AppComponents.getInstance().getHostDBRepository();
        Intrinsics.checkNotNullExpressionValue(hostRepository, "getInstance().hostDBRepository");
        hostDBRepository = hostRepository;
        GroupDBAdapter groupAdapter = AppComponents.getInstance().getGroupDBAdapter();
        Intrinsics.checkNotNullExpressionValue(groupAdapter, "getInstance().groupDBAdapter");
        groupDBAdapter = groupAdapter;
        sharingFeature = new SharingFeatureToggle();
    }

    /**
     * Returns the toggle created at class load, not a new one.
     */
    public static final SharingFeatureToggle getSharingFeature() {
        return sharingFeature;
    }

    /**
     * These adapter getters call AppComponents.getInstance() on each use, so they return whatever
     * instance the component holder gives at that moment, not the value stored in the static field
     * during initialization.
     */
    public static final GroupDBAdapter getGroupDBAdapter() {
        return AppComponents.getInstance().getGroupDBAdapter();
    }

    public static final HostDBRepository getHostDBRepository() {
        return AppComponents.getInstance().getHostDBRepository();
    }

    public static final HostsDBAdapter getHostDBAdapter() {
        return AppComponents.getInstance().getHostDBAdapter();
    }

    public static final ProxyDBAdapter getProxyDBAdapter() {
        return AppComponents.getInstance().getProxyDBAdapter();
    }

    public static final SharedSshConfigIdentityApiAdapter getSharedSshIdentityApiAdapter() {
        return AppComponents.getInstance().getSharedSshConfigIdentityApiAdapter();
    }

    public static final SharedSshConfigIdentityDBAdapter getSharedSshIdentityDBAdapter() {
        return AppComponents.getInstance().getSharedSshConfigIdentityDBAdapter();
    }

    public static final SharedTelnetConfigIdentityApiAdapter getSharedTelnetIdentityApiAdapter() {
        return AppComponents.getInstance().getSharedTelnetConfigIdentityApiAdapter();
    }

    public static final SharedTelnetConfigIdentityDBAdapter getSharedTelnetIdentityDBAdapter() {
        return AppComponents.getInstance().getSharedTelnetConfigIdentityDBAdapter();
    }

    /**
     * Returns the field built at class load; the Companion uses it to read a group's sharing mode.
     */
    public static final SharedGroupAccessor getSharedGroupAccessor() {
        return sharedGroupAccessor;
    }

    public static final SshConfigIdentityApiAdapter getSshConfigIdentityApiAdapter() {
        return AppComponents.getInstance().getSshConfigIdentityApiAdapter();
    }

    public static final SshConfigIdentityDBAdapter getSshConfigIdentityDBAdapter() {
        return AppComponents.getInstance().getSshConfigIdentityDBAdapter();
    }

    public static final TelnetConfigIdentityApiAdapter getTelnetConfigIdentityApiAdapter() {
        return AppComponents.getInstance().getTelnetConfigIdentityApiAdapter();
    }

    public static final TelnetConfigIdentityDBAdapter getTelnetConfigIdentityDBAdapter() {
        return AppComponents.getInstance().getTelnetConfigIdentityDBAdapter();
    }

    /**
     * Stateless holder of every sync operation; all adapters and helpers it uses come from the
     * outer class getters.
     */
    public static final class Companion {

        // Parses the number after the '/' separator; -1 when it is not a number.
        private final long extractIdFromPath(String str) {
            // indexOf gives -1 when there is no '/', and adding 1 then starts at index 0, so the
            // whole string is parsed. For "keys/42" parsing starts at index 5 and yields 42. Only
            // the first '/' counts, so "a/b/3" leaves "b/3", which is not a number.
            String idPart = str.substring(StringsKt.indexOf(str, '/', 0, false) + 1);
            Intrinsics.checkNotNullExpressionValue(idPart, "this as java.lang.String).substring(startIndex)");
            Long longOrNull = StringsKt.toLongOrNull(idPart);
            return longOrNull != null ? longOrNull.longValue() : -1L;
        }

        /**
         * Depth-first removal of shared SSH records under a group: the group's own config first,
         * then each host directly in the group, then each child group recursively. Every deletion
         * goes through deleteSharedSshIdentity, so a plain link may be posted before each shared
         * record is deleted.
         */
        private final void removeGroupSshIdentities(GroupDBModel group) {
            Long sshConfigId = group.getSshConfigId();
            // A group with no SSH config goes straight on to its hosts and child groups.
            if (sshConfigId != null) {
                deleteSharedSshIdentity(sshConfigId.longValue());
            }
            // Hosts and child groups are both found by this local id, so the walk follows the
            // local database's parent links.
            long currentGroupId = group.getIdInDatabase();
            List<HostDBModel> hosts = SharedIdentitySync.getHostDBAdapter().getItemsListByGroupId(currentGroupId);
            for (HostDBModel host : hosts) {
                Long hostSshConfigId = host.getSshConfigId();
                if (hostSshConfigId != null) {
                    deleteSharedSshIdentity(hostSshConfigId.longValue());
                }
            }
            // Recursion stops at groups that have no child groups; there is no depth limit, so the
            // whole subtree is visited.
            for (GroupDBModel childGroup : SharedIdentitySync.getGroupDBAdapter().getItemsListByGroupId(currentGroupId)) {
                Intrinsics.checkNotNullExpressionValue(childGroup, "group");
                removeGroupSshIdentities(childGroup);
            }
        }

        /**
         * Telnet counterpart of removeGroupSshIdentities, in the same order: group config, direct
         * hosts, then child groups.
         */
        private final void removeGroupTelnetIdentities(GroupDBModel group) {
            Long telnetConfigId = group.getTelnetConfigId();
            if (telnetConfigId != null) {
                deleteSharedTelnetIdentity(telnetConfigId.longValue());
            }
            long currentGroupId = group.getIdInDatabase();
            List<HostDBModel> hosts = SharedIdentitySync.getHostDBAdapter().getItemsListByGroupId(currentGroupId);
            for (HostDBModel host : hosts) {
                Long hostTelnetConfigId = host.getTelnetConfigId();
                if (hostTelnetConfigId != null) {
                    deleteSharedTelnetIdentity(hostTelnetConfigId.longValue());
                }
            }
            for (GroupDBModel childGroup : SharedIdentitySync.getGroupDBAdapter().getItemsListByGroupId(currentGroupId)) {
                Intrinsics.checkNotNullExpressionValue(childGroup, "group");
                removeGroupTelnetIdentities(childGroup);
            }
        }

        /**
         * Before a shared record is deleted, looks up a plain link for the same SSH config and
         * lets insertSshIdentity post one only if none exists. An existing plain link is left as
         * it is.
         */
        private final void addSshIdentityIfMissing(SharedSshConfigIdentityDBModel identityBeingDeleted) {
            if (identityBeingDeleted != null) {
                insertSshIdentity(SharedIdentitySync.getSshConfigIdentityDBAdapter().findItemBySshConfigId(Long.valueOf(identityBeingDeleted.getSshConfigId())), identityBeingDeleted.getSshConfigId(), identityBeingDeleted.getIdentityId());
            }
        }

        /**
         * Telnet counterpart of addSshIdentityIfMissing, using the same lookup-then-insert rule.
         */
        private final void addTelnetIdentityIfMissing(SharedTelnetConfigIdentityDBModel identityBeingDeleted) {
            if (identityBeingDeleted != null) {
                insertTelnetIdentity(SharedIdentitySync.getTelnetConfigIdentityDBAdapter().findItemByTelnetConfigId(Long.valueOf(identityBeingDeleted.getTelnetConfigId())), identityBeingDeleted.getTelnetConfigId(), identityBeingDeleted.getIdentityId());
            }
        }

        /**
         * When the sharing feature is off, the caller still deletes the shared record, but no
         * plain link is recreated.
         */
        private final void addSshIdentityIfEnabled(SharedSshConfigIdentityDBModel identityBeingDeleted) {
            if (SharedIdentitySync.getSharingFeature().isEnabled()) {
                addSshIdentityIfMissing(identityBeingDeleted);
            }
        }

        private final void addTelnetIdentityIfEnabled(SharedTelnetConfigIdentityDBModel identityBeingDeleted) {
            if (SharedIdentitySync.getSharingFeature().isEnabled()) {
                addTelnetIdentityIfMissing(identityBeingDeleted);
            }
        }

        /**
         * Walks the tree in the same order as the removal path. For each config with a plain SSH
         * link, it posts a shared record with the same config id and identity id. Configs without
         * a plain link produce nothing.
         */
        private final void shareGroupSshIdentities(GroupDBModel group) {
            Long sshConfigId = group.getSshConfigId();
            if (sshConfigId != null) {
                SshConfigIdentityDBModel sshConfigIdentityDBModel = SharedIdentitySync.getSshConfigIdentityDBAdapter().findItemBySshConfigId(sshConfigId);
                if (sshConfigIdentityDBModel != null) {
                    // The shared record copies both ids from the plain link; for example, config
                    // 12 with identity 5 becomes a shared record (12, 5). The plain link itself is
                    // kept.
                    SharedSshConfigIdentityDBModel sharedConfigIdentity = new SharedSshConfigIdentityDBModel(sshConfigIdentityDBModel.getSshConfigId(), sshConfigIdentityDBModel.getIdentityId());
                    SharedIdentitySync.getSharedSshIdentityApiAdapter().postItem(sharedConfigIdentity);
                }
            }
            long currentGroupId = group.getIdInDatabase();
            List<HostDBModel> hosts = SharedIdentitySync.getHostDBAdapter().getItemsListByGroupId(currentGroupId);
            for (HostDBModel host : hosts) {
                Long hostSshConfigId = host.getSshConfigId();
                if (hostSshConfigId != null) {
                    SshConfigIdentityDBModel hostSshConfigIdentity = SharedIdentitySync.getSshConfigIdentityDBAdapter().findItemBySshConfigId(hostSshConfigId);
                    if (hostSshConfigIdentity != null) {
                        SharedSshConfigIdentityDBModel hostSharedConfigIdentity = new SharedSshConfigIdentityDBModel(hostSshConfigIdentity.getSshConfigId(), hostSshConfigIdentity.getIdentityId());
                        SharedIdentitySync.getSharedSshIdentityApiAdapter().postItem(hostSharedConfigIdentity);
                    }
                }
            }
            for (GroupDBModel childGroup : SharedIdentitySync.getGroupDBAdapter().getItemsListByGroupId(currentGroupId)) {
                Intrinsics.checkNotNullExpressionValue(childGroup, "group");
                shareGroupSshIdentities(childGroup);
            }
        }

        /**
         * Telnet counterpart of shareGroupSshIdentities; it visits nodes in the same order and
         * applies the same skip rule for configs without a plain link.
         */
        private final void shareGroupTelnetIdentities(GroupDBModel group) {
            Long telnetConfigId = group.getTelnetConfigId();
            if (telnetConfigId != null) {
                TelnetConfigIdentityDBModel telnetConfigIdentityDBModel = SharedIdentitySync.getTelnetConfigIdentityDBAdapter().findItemByTelnetConfigId(telnetConfigId);
                if (telnetConfigIdentityDBModel != null) {
                    SharedTelnetConfigIdentityDBModel sharedConfigIdentity = new SharedTelnetConfigIdentityDBModel(telnetConfigIdentityDBModel.getTelnetConfigId(), telnetConfigIdentityDBModel.getIdentityId());
                    SharedIdentitySync.getSharedTelnetIdentityApiAdapter().postItem(sharedConfigIdentity);
                }
            }
            long currentGroupId = group.getIdInDatabase();
            List<HostDBModel> hosts = SharedIdentitySync.getHostDBAdapter().getItemsListByGroupId(currentGroupId);
            for (HostDBModel host : hosts) {
                Long hostTelnetConfigId = host.getTelnetConfigId();
                if (hostTelnetConfigId != null) {
                    TelnetConfigIdentityDBModel hostTelnetConfigIdentity = SharedIdentitySync.getTelnetConfigIdentityDBAdapter().findItemByTelnetConfigId(hostTelnetConfigId);
                    if (hostTelnetConfigIdentity != null) {
                        SharedTelnetConfigIdentityDBModel hostSharedConfigIdentity = new SharedTelnetConfigIdentityDBModel(hostTelnetConfigIdentity.getTelnetConfigId(), hostTelnetConfigIdentity.getIdentityId());
                        SharedIdentitySync.getSharedTelnetIdentityApiAdapter().postItem(hostSharedConfigIdentity);
                    }
                }
            }
            for (GroupDBModel childGroup : SharedIdentitySync.getGroupDBAdapter().getItemsListByGroupId(currentGroupId)) {
                Intrinsics.checkNotNullExpressionValue(childGroup, "group");
                shareGroupTelnetIdentities(childGroup);
            }
        }

        /**
         * Posts a new plain link only when the lookup found none; a non-null identityDbModel makes
         * the call do nothing. The record goes out through the API adapter, not straight to the
         * database adapter.
         */
        private final void insertSshIdentity(SshConfigIdentityDBModel identityDbModel, long sshConfigId, long identityId) {
            if (identityDbModel == null) {
                SshConfigIdentityDBModel newIdentityDbModel = new SshConfigIdentityDBModel(sshConfigId, identityId);
                SharedIdentitySync.getSshConfigIdentityApiAdapter().postItem(newIdentityDbModel);
            }
        }

        /**
         * Telnet counterpart of insertSshIdentity, with the same rule that a non-null lookup
         * result suppresses the post.
         */
        private final void insertTelnetIdentity(TelnetConfigIdentityDBModel identityDbModel, long telnetConfigId, long identityId) {
            if (identityDbModel == null) {
                TelnetConfigIdentityDBModel newIdentityDbModel = new TelnetConfigIdentityDBModel(telnetConfigId, identityId);
                SharedIdentitySync.getTelnetConfigIdentityApiAdapter().postItem(newIdentityDbModel);
            }
        }

        /**
         * Scans the shared SSH records not marked deleted and returns the first whose config id
         * matches, or null when none does. Records marked deleted are skipped even when their id
         * matches. deleteSharedSshIdentity relies on the adapter's own lookup instead.
         */
        public final SharedSshConfigIdentityDBModel findSharedSshIdentityBySshConfigId(long sshConfigId) {
            SharedSshConfigIdentityDBAdapter sharedSshIdentityDBAdapter = SharedIdentitySync.getSharedSshIdentityDBAdapter();
            List<SharedSshConfigIdentityDBModel> sharedSshIdentities = sharedSshIdentityDBAdapter.getItemListWhichNotDeleted();
            Intrinsics.checkNotNullExpressionValue(sharedSshIdentities, "sharedSshConfigIdentityD\u2026r.itemListWhichNotDeleted");
            for (SharedSshConfigIdentityDBModel identity : sharedSshIdentities) {
                if (identity.getSshConfigId() == sshConfigId) {
                    return identity;
                }
            }
            return null;
        }

        /**
         * Telnet counterpart of findSharedSshIdentityBySshConfigId: a linear scan over records not
         * marked deleted, returning the first match or null.
         */
        public final SharedTelnetConfigIdentityDBModel findSharedTelnetIdentityByTelnetConfigId(long telnetConfigId) {
            SharedTelnetConfigIdentityDBAdapter sharedTelnetIdentityDBAdapter = SharedIdentitySync.getSharedTelnetIdentityDBAdapter();
            List<SharedTelnetConfigIdentityDBModel> sharedTelnetIdentities = sharedTelnetIdentityDBAdapter.getItemListWhichNotDeleted();
            Intrinsics.checkNotNullExpressionValue(sharedTelnetIdentities, "sharedTelnetConfigIdenti\u2026r.itemListWhichNotDeleted");
            for (SharedTelnetConfigIdentityDBModel identity : sharedTelnetIdentities) {
                if (identity.getTelnetConfigId() == telnetConfigId) {
                    return identity;
                }
            }
            return null;
        }

        /**
         * Shares only when the feature is on and the group's sharing mode permits it. SSH links
         * for the whole subtree are posted before any Telnet links. A group that fails either
         * check is left untouched, and nothing is unshared.
         */
        public final void shareGroup(GroupDBModel groupDBModel) {
            Intrinsics.checkNotNullParameter(groupDBModel, "groupDBModel");
            if (SharedIdentitySync.getSharingFeature().isEnabled() && CredentialsSharingActivity.Companion.isSharingAllowed(SharedIdentitySync.getSharedGroupAccessor().getSharingMode(groupDBModel))) {
                shareGroupSshIdentities(groupDBModel);
                shareGroupTelnetIdentities(groupDBModel);
            }
        }

        /**
         * Unlike shareGroup, this checks only the feature toggle and not the group's sharing mode,
         * so it runs for any group while the feature is on.
         */
        public final void unshareGroup(GroupDBModel groupDBModel) {
            Intrinsics.checkNotNullParameter(groupDBModel, "groupDBModel");
            if (SharedIdentitySync.getSharingFeature().isEnabled()) {
                removeGroupSshIdentities(groupDBModel);
                removeGroupTelnetIdentities(groupDBModel);
            }
        }

        /**
         * Looks up the shared record for this config id and does nothing if there is none.
         * Otherwise it restores the plain link first and only then deletes the shared record. The
         * restore step reads its config id and identity id from the same model that is deleted
         * afterwards.
         */
        public final void deleteSharedSshIdentity(long sshConfigId) {
            SharedSshConfigIdentityDBModel identityDbModel = SharedIdentitySync.getSharedSshIdentityDBAdapter().findItemBySharedSshConfigId(Long.valueOf(sshConfigId));
            if (identityDbModel != null) {
                addSshIdentityIfEnabled(identityDbModel);
                SharedIdentitySync.getSharedSshIdentityApiAdapter().deleteItem(identityDbModel);
            }
        }

        /**
         * Telnet counterpart of deleteSharedSshIdentity: restore the plain link when allowed, then
         * delete the shared record.
         */
        public final void deleteSharedTelnetIdentity(long telnetConfigId) {
            SharedTelnetConfigIdentityDBModel identityDbModel = SharedIdentitySync.getSharedTelnetIdentityDBAdapter().findItemBySharedTelnetConfigId(Long.valueOf(telnetConfigId));
            if (identityDbModel != null) {
                addTelnetIdentityIfEnabled(identityDbModel);
                SharedIdentitySync.getSharedTelnetIdentityApiAdapter().deleteItem(identityDbModel);
            }
        }

        /**
         * Fetches the host's connection by local id and passes each protocol's properties, the
         * host's config id and the sharing flag to that protocol's updater. The config ids are
         * unboxed directly. A connection that has SSH properties therefore expects the host to
         * have an SSH config id, and Telnet likewise.
         */
        private final void updateHostConnectionProperties(HostDBModel hostDBModel, boolean isShared) {
            BaseConnection connection = SharedIdentitySync.getHostDBRepository().getConnectionByHostId(hostDBModel.getIdInDatabase());
            if (connection != null) {
                SshProperties sshProperties = connection.getSshProperties();
                if (sshProperties != null) {
                    SshPropertiesUpdater.update(hostDBModel.getSshConfigId().longValue(), sshProperties, isShared);
                }
                TelnetProperties telnetProperties = connection.getTelnetProperties();
                if (telnetProperties != null) {
                    TelnetPropertiesUpdater.update(hostDBModel.getTelnetConfigId().longValue(), telnetProperties, isShared);
                }
            }
        }

        /**
         * For each non-null id, this loads the host and points its group id at the target group.
         * When the feature is on, it updates connection properties, then saves the host and
         * records its shared state on a request local to this call. Null entries are skipped, and
         * an empty array only creates the request.
         */
        public final void moveHostsToGroup(Long[] hostsToMove, GroupDBModel sharedGroup) {
            Intrinsics.checkNotNullParameter(hostsToMove, "hostsToMove");
            Intrinsics.checkNotNullParameter(sharedGroup, "sharedGroup");
            // Every constructor argument is left at its default value.
            GroupSyncRequest groupSyncRequest = new GroupSyncRequest();
            for (Long hostId : hostsToMove) {
                if (hostId != null) {
                    long hostLocalId = hostId.longValue();
                    // The loaded host is used without a null check, so each id is expected to name
                    // a stored host.
                    HostDBModel hostDBModel = SharedIdentitySync.getHostDBAdapter().getItemByLocalId(hostLocalId);
                    hostDBModel.setGroupId(Long.valueOf(sharedGroup.getIdInDatabase()));
                    // A new toggle is built here instead of using getSharingFeature(). The flag
                    // passed on follows the target group's sharing mode. A host moved into a group
                    // whose mode does not permit sharing gets its properties updated with false.
                    if (new SharingFeatureToggle().isEnabled()) {
                        if (CredentialsSharingActivity.Companion.isSharingAllowed(SharedIdentitySync.getSharedGroupAccessor().getSharingMode(sharedGroup))) {
                            Intrinsics.checkNotNullExpressionValue(hostDBModel, "hostDBModel");
                            updateHostConnectionProperties(hostDBModel, true);
                        } else {
                            Intrinsics.checkNotNullExpressionValue(hostDBModel, "hostDBModel");
                            updateHostConnectionProperties(hostDBModel, false);
                        }
                    }
                    // Saved after its group id has been changed, so the stored host carries the
                    // new group.
                    AppComponents.getInstance().getHostDBAdapter().putItem(hostDBModel);
                    // This uses the group's isShared value, not the sharing-mode check made above.
                    groupSyncRequest.setHostShared(hostLocalId, sharedGroup.isShared());
                }
            }
        }

        /**
         * Works in two passes. The first collects the identities whose SSH key reference points at
         * this key. The second returns true as soon as a proxy's identity reference names one of
         * those identities, and false otherwise, including when either list is empty. A reference
         * can be a path string, compared by local id, or a number, compared by remote id.
         */
        public final boolean isSshKeySharedBulk(SshKeyBulk sshKey, List<? extends ProxyBulk> proxies, List<? extends IdentityBulk> identities) {
            Intrinsics.checkNotNullParameter(sshKey, "sshKey");
            Intrinsics.checkNotNullParameter(proxies, "proxies");
            Intrinsics.checkNotNullParameter(identities, "identities");
            // Each identity is kept once, because the contains check skips one already collected.
            List identityForSharingKeyList = new ArrayList();
            for (IdentityBulk identity : identities) {
                // The reference is read as a plain Object; any value that is neither a String nor
                // a Number, including null, is never collected.
                Object sshKeyId = identity.getSshKeyId();
                if (sshKeyId instanceof String) {
                    // Path references are compared by local id. For example, "ssh_key/9" matches a
                    // key whose local id is 9.
                    if (Intrinsics.areEqual(extractIdFromPath((String) sshKeyId), sshKey.getLocalId()) && !identityForSharingKeyList.contains(identity)) {
                        identityForSharingKeyList.add(identity);
                    }
                } else if (sshKeyId instanceof Number) {
                    // Any Number subtype is widened to long before it is compared with the key's
                    // remote id.
                    Long id = Long.valueOf(((Number) sshKeyId).longValue());
                    long remoteId = sshKey.getRemoteId();
                    if (id.longValue() == remoteId && !identityForSharingKeyList.contains(identity)) {
                        identityForSharingKeyList.add(identity);
                    }
                }
            }
            // A proxy matches when its identity reference names a collected identity, read the
            // same way as the key references: strings by local id, numbers by remote id.
            // References of any other type, including null, skip to the next proxy.
            for (ProxyBulk proxy : proxies) {
                Object identityId = proxy.getIdentityId();
                if (identityId instanceof String) {
                    // The parsed local id is -1 when the text after '/' is not a number.
                    long identityLocalId = extractIdFromPath((String) identityId);
                    Iterator identityIterator = identityForSharingKeyList.iterator();
                    while (true) {
                        if (!identityIterator.hasNext()) {
                            break;
                        }
                        IdentityBulk candidate = (IdentityBulk) identityIterator.next();
                        if (Intrinsics.areEqual(Long.valueOf(identityLocalId), candidate.getLocalId())) {
                            return true;
                        }
                    }
                } else if (identityId instanceof Number) {
                    Long identityRemoteId = Long.valueOf(((Number) identityId).longValue());
                    Iterator identityIterator = identityForSharingKeyList.iterator();
                    while (true) {
                        if (!identityIterator.hasNext()) {
                            break;
                        }
                        IdentityBulk candidate = (IdentityBulk) identityIterator.next();
                        if (identityRemoteId.longValue() == candidate.getRemoteId()) {
                            return true;
                        }
                    }
                } else {
                    continue;
                }
            }
            // Reached only when no proxy referenced any collected identity.
            return false;
        }

        /**
         * The same two-pass check as isSshKeySharedBulk, for full payloads. Here references are
         * WithRecourseId objects and every comparison uses their int ids. Null references on
         * identities or proxies never match.
         */
        public final boolean isSshKeySharedFull(SshKeyFullData sshKey, List<? extends ProxyFullData> proxies, List<? extends IdentityFullData> identities) {
            Intrinsics.checkNotNullParameter(sshKey, "sshKey");
            Intrinsics.checkNotNullParameter(proxies, "proxies");
            Intrinsics.checkNotNullParameter(identities, "identities");
            List identityForSharingKeyList = new ArrayList();
            for (IdentityFullData identity : identities) {
                WithRecourseId sshKeyId = identity.getSshKeyId();
                // For example, a key with id 3 collects each identity whose key reference has id
                // 3; an identity already in the list by equals is not added again.
                if (sshKeyId != null && sshKeyId.getId() == sshKey.getId() && !identityForSharingKeyList.contains(identity)) {
                    identityForSharingKeyList.add(identity);
                }
            }
            for (ProxyFullData proxy : proxies) {
                WithRecourseId identityId = proxy.getIdentityId();
                if (identityId != null) {
                    int id = identityId.getId();
                    Iterator identityIterator = identityForSharingKeyList.iterator();
                    while (true) {
                        if (!identityIterator.hasNext()) {
                            break;
                        }
                        IdentityFullData candidate = (IdentityFullData) identityIterator.next();
                        // Returns on the first hit. A proxy whose identity reference has id 8
                        // matches when a collected identity has id 8.
                        if (id == candidate.getId()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Marks a group as shared on a request local to this call when it is tied to the given
         * identity. The group's SSH or Telnet config may have a shared record for the identity, or
         * its SSH config's proxy may be a shared proxy using the identity. A host inside the group
         * may also have such a shared config. No group is marked unshared here.
         */
        public final void refreshSharedGroupsForIdentity(long identityId) {
            // These lists come from listAllKindItemsByIdentityId, a different query from the
            // getItemListWhichNotDeleted lists used by the find methods.
            List<SharedSshConfigIdentityDBModel> sshSharedIdentities = SharedIdentitySync.getSharedSshIdentityDBAdapter().listAllKindItemsByIdentityId(identityId);
            List<SharedTelnetConfigIdentityDBModel> telnetSharedIdentities = SharedIdentitySync.getSharedTelnetIdentityDBAdapter().listAllKindItemsByIdentityId(identityId);
            DbAdapterAbstract proxyDBAdapter = SharedIdentitySync.getProxyDBAdapter();
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // Builds the filter from column-and-value pairs. For identity 7 the text is
            // "identity_id==7 and is_shared==1". copyOf with length 4 keeps all four arguments,
            // which fill the four %s slots in order.
            String sqlRequest = String.format("%s==%s and %s==%s", Arrays.copyOf(new Object[]{"identity_id", Long.valueOf(identityId), "is_shared", 1}, 4));
            Intrinsics.checkNotNullExpressionValue(sqlRequest, "format(format, *args)");
            List<ProxyDBModel> proxiesForIdentity = proxyDBAdapter.getItemList(sqlRequest);
            // Groups and hosts are limited to records not marked deleted.
            List<GroupDBModel> groups = SharedIdentitySync.getGroupDBAdapter().getItemListWhichNotDeleted();
            List<HostDBModel> hosts = SharedIdentitySync.getHostDBAdapter().getItemListWhichNotDeleted();
            // Every constructor argument is left at its default value.
            GroupSyncRequest groupSyncRequest = new GroupSyncRequest();
            // Each group is checked against every shared SSH record, every shared Telnet record
            // and every listed proxy. A group can therefore be passed to setGroupShared several
            // times, and the work grows with the product of the list sizes.
            for (GroupDBModel group : groups) {
                for (SharedSshConfigIdentityDBModel sshSharedIdentity : sshSharedIdentities) {
                    if (group.getSshConfigId() != null) {
                        Long groupSshId = group.getSshConfigId();
                        long identityBaseSshId = sshSharedIdentity.getSshConfigId();
                        // The match is on config id alone. For example, a group with SSH config 12
                        // is marked when any shared SSH record for this identity has config id 12.
                        if (groupSshId != null && groupSshId.longValue() == identityBaseSshId) {
                            Intrinsics.checkNotNullExpressionValue(group, "currentGroup");
                            groupSyncRequest.setGroupShared(group, true);
                        }
                    }
                }
                for (SharedTelnetConfigIdentityDBModel telnetSharedIdentity : telnetSharedIdentities) {
                    if (group.getTelnetConfigId() != null) {
                        Long groupTelnetId = group.getTelnetConfigId();
                        long identityBaseTelnetId = telnetSharedIdentity.getTelnetConfigId();
                        // Telnet matching follows the same rule: the group's Telnet config id must
                        // equal a shared Telnet record's config id.
                        if (groupTelnetId != null && groupTelnetId.longValue() == identityBaseTelnetId) {
                            Intrinsics.checkNotNullExpressionValue(group, "currentGroup");
                            groupSyncRequest.setGroupShared(group, true);
                        }
                    }
                }
                Iterator proxyIterator = proxiesForIdentity.iterator();
                while (proxyIterator.hasNext()) {
                    ProxyDBModel proxy = (ProxyDBModel) proxyIterator.next();
                    // The adapter is fetched and the group's remote config is loaded again for
                    // each proxy. The loaded model is cast and used without a null check, so a
                    // group's SSH config id is expected to name a stored config.
                    DbAdapterAbstract sshRemoteConfigDBAdapter = AppComponents.getInstance().getSshConfigDBAdapter();
                    if (group.getSshConfigId() != null) {
                        Number sshConfigId = group.getSshConfigId();
                        Intrinsics.checkNotNullExpressionValue(sshConfigId, "currentGroup.sshConfigId");
                        SshRemoteConfigDBModel sshRemoteConfigDBModel = (SshRemoteConfigDBModel) sshRemoteConfigDBAdapter.getItemByLocalId(sshConfigId.longValue());
                        // A group counts when its SSH config's proxy id equals the local id of a
                        // listed proxy, for example proxy id 4 in the config and a shared proxy
                        // stored as 4.
                        if (sshRemoteConfigDBModel.getProxyId() != null) {
                            Long proxyIdInGroup = sshRemoteConfigDBModel.getProxyId();
                            long proxyId = proxy.getIdInDatabase();
                            if (proxyIdInGroup != null && proxyIdInGroup.longValue() == proxyId) {
                                Intrinsics.checkNotNullExpressionValue(group, "currentGroup");
                                groupSyncRequest.setGroupShared(group, true);
                            }
                        }
                    }
                }
            }
            // Hosts are not marked themselves; a match marks the group the host belongs to, found
            // through the host's group id.
            for (HostDBModel hostDBModel : hosts) {
                for (SharedSshConfigIdentityDBModel sshSharedIdentity : sshSharedIdentities) {
                    if (hostDBModel.getSshConfigId() != null) {
                        Long hostSshId = hostDBModel.getSshConfigId();
                        long identityBaseSshId = sshSharedIdentity.getSshConfigId();
                        if (hostSshId != null && hostSshId.longValue() == identityBaseSshId) {
                            Long groupId = hostDBModel.getGroupId();
                            // This continue moves to the next shared record, so a host with no
                            // group never marks anything. A group id that does not resolve to a
                            // group is ignored in the same way.
                            if (groupId == null) {
                                continue;
                            } else {
                                GroupDBModel groupByHost = SharedIdentitySync.getGroupDBAdapter().getItemByLocalId(groupId);
                                if (groupByHost != null) {
                                    groupSyncRequest.setGroupShared(groupByHost, true);
                                }
                            }
                        }
                    }
                }
                // Telnet counterpart of the host check above, with the same handling of hosts that
                // have no group or whose group cannot be found.
                for (SharedTelnetConfigIdentityDBModel telnetSharedIdentity : telnetSharedIdentities) {
                    if (hostDBModel.getTelnetConfigId() != null) {
                        Long hostTelnetId = hostDBModel.getTelnetConfigId();
                        long identityBaseTelnetId = telnetSharedIdentity.getTelnetConfigId();
                        if (hostTelnetId != null && hostTelnetId.longValue() == identityBaseTelnetId) {
                            Long groupId = hostDBModel.getGroupId();
                            if (groupId == null) {
                                continue;
                            } else {
                                GroupDBModel groupByHost = SharedIdentitySync.getGroupDBAdapter().getItemByLocalId(groupId);
                                if (groupByHost != null) {
                                    groupSyncRequest.setGroupShared(groupByHost, true);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Private no-argument constructor; the public one below only delegates to it.
         */
        private Companion() {
        }

        /**
         * Ignores its marker argument and delegates to the private constructor; the static
         * Companion field passes null for it.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
