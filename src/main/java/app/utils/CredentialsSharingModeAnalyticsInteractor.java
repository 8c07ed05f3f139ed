/*
 * Collects sharing-screen analytics for a host group and sends them through ConfigManager, tagging
 * each event with one random session id made per instance. sendSharingAnalytics combines three
 * measures of the group: an item count from a GroupSyncRequest draft, a count of hosts without an
 * SSH or Telnet config identity, and a credentials state. The state comes from walking the group
 * subtree recursively and grading each linked identity as hard, soft or needing investigation. A
 * group id of -1 means no group. sendSharingScreenOpened fires at most once per instance, guarded
 * by the flag that equals and hashCode compare.
 */
package app.utils;

import config.ConfigManager;
import analytics.FlowSource;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import sharing.GroupSyncRequest;
import sharing.GroupSyncRequestParams;

public final class CredentialsSharingModeAnalyticsInteractor {
    public static final Companion Companion = new Companion(null);
    /**
     * Once true, sendSharingScreenOpened returns without sending. A caller can pass true to the
     * constructor so that this instance never sends the opened event.
     */
    private boolean isSharingScreenOpenedSent;
    /**
     * One draft request is reused by every countGroupHosts call: its base params are read again
     * each time, and a fresh params object is filled on each call.
     */
    private final GroupSyncRequest draftModel;
    private final GroupDBAdapter groupDBAdapter;
    private final HostsDBAdapter hostsDBAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    /**
     * A random UUID string fixed at construction and passed with every event this instance sends,
     * so all events from one instance share one id.
     */
    private final String sessionId;

    public CredentialsSharingModeAnalyticsInteractor(boolean isSharingScreenOpenedSent) {
        this.isSharingScreenOpenedSent = isSharingScreenOpenedSent;
        // All five adapters are taken from the AppComponents singleton once. The not-null checks
        // make construction fail at once if a getter returns null, instead of failing later inside
        // a query.
        GroupDBAdapter groupDBAdapter = AppComponents.getInstance().getGroupDBAdapter();
        Intrinsics.checkNotNullExpressionValue(groupDBAdapter, "getInstance().groupDBAdapter");
        this.groupDBAdapter = groupDBAdapter;
        HostsDBAdapter hostDBAdapter = AppComponents.getInstance().getHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(hostDBAdapter, "getInstance().hostDBAdapter");
        this.hostsDBAdapter = hostDBAdapter;
        SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter = AppComponents.getInstance().getSshConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sshConfigIdentityDBAdapter, "getInstance().sshConfigIdentityDBAdapter");
        this.sshConfigIdentityDBAdapter = sshConfigIdentityDBAdapter;
        TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter = AppComponents.getInstance().getTelnetConfigIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(telnetConfigIdentityDBAdapter, "getInstance().telnetConfigIdentityDBAdapter");
        this.telnetConfigIdentityDBAdapter = telnetConfigIdentityDBAdapter;
        IdentityDBAdapter identityDBAdapter = AppComponents.getInstance().getIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(identityDBAdapter, "getInstance().identityDBAdapter");
        this.identityDBAdapter = identityDBAdapter;
        this.draftModel = new GroupSyncRequest();
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        this.sessionId = uuid;
    }

    /**
     * Default-argument bridge. When bit 0 of the mask i is set, the passed z is ignored and false
     * is used; otherwise z is kept. For example, i = 1 with z = true still yields false.
     */
    public CredentialsSharingModeAnalyticsInteractor(boolean z, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? false : z);
    }

    public CredentialsSharingModeAnalyticsInteractor() {
        // Passes mask 1, so the flag starts false and the first sendSharingScreenOpened call will
        // send.
        this(false, 1, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final void sendCredentialsSharingMode(FlowSource.CredentialsSharingMode credentialsSharingMode) {
        // A null mode throws here, before anything is sent.
        Intrinsics.checkNotNullParameter(credentialsSharingMode, "credentialsSharingMode");
        ConfigManager.getInstance().sendCredentialsSharingMode(credentialsSharingMode, this.sessionId);
    }

    public final void sendSharingScreenOpened(long groupLocalId) {
        // Only the first call on an instance sends. The flag is set before countGroupHosts runs,
        // so it stays set even if the count throws.
        if (this.isSharingScreenOpenedSent) {
            return;
        }
        this.isSharingScreenOpenedSent = true;
        ConfigManager.getInstance().sendSharingScreenOpened(countGroupHosts(groupLocalId), this.sessionId);
    }

    public final void sendSharingAnalytics(long groupLocalId, String sharingMode, Long relatedId) {
        Intrinsics.checkNotNullParameter(sharingMode, "sharingMode");
        // Uses the number of items collected for the group by countGroupHosts.
        int countGroupHosts = groupLocalId == -1 ? 0 : countGroupHosts(groupLocalId);
        // The hosts-without-identity count is computed only when shouldCountHosts accepts
        // sharingMode; otherwise it is sent as null, which is distinct from 0. With a mode that
        // counts and groupLocalId -1, it is 0.
        Integer hostsWithoutConfigIdentity = CredentialsSharingActivity.Companion.shouldCountHosts(sharingMode) ? groupLocalId == -1 ? Integer.valueOf(0) : Integer.valueOf(countHostsWithoutConfigIdentity(groupLocalId)) : null;
        FlowSource.CredentialsState resolveCredentialsState = resolveCredentialsState(groupLocalId);
        // A null relatedId is sent as -1L.
        ConfigManager.getInstance().sendSharingAnalytics(sharingMode, countGroupHosts, hostsWithoutConfigIdentity, resolveCredentialsState, groupLocalId, relatedId != null ? relatedId.longValue() : -1L);
    }

    /**
     * Precedence is hard over soft over investigation. The first hard group or host returns
     * HARD_CREDENTIALS at once. Once the state is soft it is never lowered, and
     * INVESTIGATION_REQUIRED is set only while the state is not yet soft. Example: group A needs
     * investigation, child B is soft, and one host is hard. A sets INVESTIGATION_REQUIRED, B
     * raises it to SOFT_CREDENTIALS, and the host returns HARD_CREDENTIALS.
     */
    private final FlowSource.CredentialsState resolveCredentialsState(long groupLocalId) {
        if (groupLocalId == -1) {
            return FlowSource.CredentialsState.NO_CREDENTIALS;
        }
        List<GroupDBModel> groupTree = getGroupTree(groupLocalId);
        FlowSource.CredentialsState credentialsState = FlowSource.CredentialsState.NO_CREDENTIALS;
        ArrayList arrayList = new ArrayList();
        // Groups arrive in pre-order from getGroupTree, and each group's hosts are gathered inside
        // this loop. A hard group therefore returns before the hosts of later groups are fetched.
        for (GroupDBModel groupDBModel : groupTree) {
            if (hasGroupHardCredentials(groupDBModel)) {
                return FlowSource.CredentialsState.HARD_CREDENTIALS;
            }
            if (hasGroupSoftCredentials(groupDBModel)) {
                credentialsState = FlowSource.CredentialsState.SOFT_CREDENTIALS;
            } else if (credentialsState != FlowSource.CredentialsState.SOFT_CREDENTIALS && needsGroupInvestigation(groupDBModel)) {
                credentialsState = FlowSource.CredentialsState.INVESTIGATION_REQUIRED;
            }
            List<HostDBModel> itemsListByGroupId = this.hostsDBAdapter.getItemsListByGroupId(groupDBModel.getIdInDatabase());
            Intrinsics.checkNotNullExpressionValue(itemsListByGroupId, "hostsDBAdapter.getItemsL…oupId(group.idInDatabase)");
            arrayList.addAll(itemsListByGroupId);
        }
        // Hosts are graded only after every group, with the same precedence, so a hard host still
        // overrides a soft or investigation state that came from groups.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            HostDBModel host = (HostDBModel) it.next();
            if (hasHostHardCredentials(host)) {
                return FlowSource.CredentialsState.HARD_CREDENTIALS;
            }
            if (hasHostSoftCredentials(host)) {
                credentialsState = FlowSource.CredentialsState.SOFT_CREDENTIALS;
            } else if (credentialsState != FlowSource.CredentialsState.SOFT_CREDENTIALS && needsHostInvestigation(host)) {
                credentialsState = FlowSource.CredentialsState.INVESTIGATION_REQUIRED;
            }
        }
        return credentialsState;
    }

    /**
     * Collects, in pre-order, the group and those descendants that lack a config identity. It
     * stops at any group that has one: neither that group nor anything below it is returned, even
     * unconfigured descendants. Example: root unconfigured, child C configured, grandchild G
     * unconfigured gives only [root].
     */
    private final List<GroupDBModel> getUnconfiguredGroups(long groupLocalId) {
        GroupDBModel group = this.groupDBAdapter.getItemByLocalId(groupLocalId);
        ArrayList arrayList = new ArrayList();
        // Throws if no group has this local id. The same check applies in getGroupTree and
        // countGroupHosts.
        Intrinsics.checkNotNullExpressionValue(group, "group");
        if (!hasGroupConfigIdentity(group)) {
            arrayList.add(group);
            for (GroupDBModel groupDBModelById : this.groupDBAdapter.getItemsListByGroupId(group.getIdInDatabase())) {
                arrayList.addAll(getUnconfiguredGroups(groupDBModelById.getIdInDatabase()));
            }
        }
        return arrayList;
    }

    /**
     * Returns the group followed by all of its descendants in depth-first pre-order, whether or
     * not they are configured.
     */
    private final List<GroupDBModel> getGroupTree(long groupLocalId) {
        GroupDBModel groupDBModel = this.groupDBAdapter.getItemByLocalId(groupLocalId);
        ArrayList arrayList = new ArrayList();
        Intrinsics.checkNotNullExpressionValue(groupDBModel, "group");
        arrayList.add(groupDBModel);
        for (GroupDBModel groupDBModelById : this.groupDBAdapter.getItemsListByGroupId(groupDBModel.getIdInDatabase())) {
            arrayList.addAll(getGroupTree(groupDBModelById.getIdInDatabase()));
        }
        return arrayList;
    }

    /**
     * fillParams populates fresh params from the group and the draft's base params. collectItems
     * then returns an array whose length is the result. -1 gives 0 without touching the database.
     */
    private final int countGroupHosts(long groupLocalId) {
        if (groupLocalId != -1) {
            GroupDBModel group = this.groupDBAdapter.getItemByLocalId(groupLocalId);
            GroupSyncRequestParams baseParams = this.draftModel.getBaseParams();
            GroupSyncRequestParams groupSyncRequestParams = new GroupSyncRequestParams();
            Intrinsics.checkNotNullExpressionValue(group, "group");
            this.draftModel.fillParams(group, groupSyncRequestParams, baseParams);
            return this.draftModel.collectItems(groupSyncRequestParams, baseParams, true).length;
        }
        return 0;
    }

    /**
     * Counts hosts without a config identity only in groups returned by getUnconfiguredGroups. A
     * host under a configured group is never counted, even if the host has no identity of its own.
     */
    private final int countHostsWithoutConfigIdentity(long groupLocalId) {
        List<GroupDBModel> unconfiguredGroups = getUnconfiguredGroups(groupLocalId);
        ArrayList arrayList = new ArrayList();
        for (GroupDBModel group : unconfiguredGroups) {
            for (HostDBModel host : this.hostsDBAdapter.getItemsListByGroupId(group.getIdInDatabase())) {
                Intrinsics.checkNotNullExpressionValue(host, "currentHost");
                if (!hasHostConfigIdentity(host)) {
                    arrayList.add(host);
                }
            }
        }
        return arrayList.size();
    }

    private final int countHostsInGroupTree(long groupLocalId) {
        GroupDBModel group = this.groupDBAdapter.getItemByLocalId(groupLocalId);
        int itemsCountWhichNotDeleted = this.hostsDBAdapter.getItemsCountWhichNotDeleted(group.getIdInDatabase());
        for (GroupDBModel groupDBModelById : this.groupDBAdapter.getItemsListByGroupId(group.getIdInDatabase())) {
            itemsCountWhichNotDeleted += countHostsInGroupTree(groupDBModelById.getIdInDatabase());
        }
        return itemsCountWhichNotDeleted;
    }

    /**
     * True when the SSH identity has a password or key with an empty username, or the Telnet
     * identity has a password with an empty username. The SSH branch runs first, and if it does
     * not return, the Telnet branch still runs. A missing config id, config-identity row or
     * identity makes that branch false.
     */
    private final boolean needsGroupInvestigation(GroupDBModel group) {
        IdentityDBModel itemByLocalId;
        SshConfigIdentityDBModel itemBySshConfigId;
        IdentityDBModel itemByLocalId2;
        TelnetConfigIdentityDBModel itemByTelnetConfigId;
        if (group.getSshConfigId() != null && (itemBySshConfigId = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(group.getSshConfigId().longValue())) != null && (itemByLocalId2 = this.identityDBAdapter.getItemByLocalId(itemBySshConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId2.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId2.getPassword().length() == 0;
            boolean sshKeyMissing = itemByLocalId2.getSshKeyId() == null;
            // a secret without a username has to be looked into
            if ((usernameEmpty && !passwordEmpty) || (usernameEmpty && !sshKeyMissing)) {
                return true;
            }
        }
        Long telnetConfigId = group.getTelnetConfigId();
        if (telnetConfigId != null && (itemByTelnetConfigId = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId)) != null && (itemByLocalId = this.identityDBAdapter.getItemByLocalId(itemByTelnetConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId.getPassword().length() == 0;
            if (usernameEmpty && !passwordEmpty) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either config id resolves to a config-identity row. The linked identity's fields
     * are not inspected, so an identity whose fields are all empty still counts.
     */
    private final boolean hasGroupConfigIdentity(GroupDBModel group) {
        SshConfigIdentityDBModel sshConfigIdentityDBModel = group.getSshConfigId() != null ? this.sshConfigIdentityDBAdapter.findItemBySshConfigId(group.getSshConfigId().longValue()) : null;
        TelnetConfigIdentityDBModel telnetConfigIdentityDBModel = group.getTelnetConfigId() != null ? this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(group.getTelnetConfigId().longValue()) : null;
        return sshConfigIdentityDBModel != null || telnetConfigIdentityDBModel != null;
    }

    /**
     * Hard means a usable login. For SSH that is a non-empty username plus a password or a key id;
     * for Telnet it is a non-empty username plus a password. Example: username root, empty
     * password and a key id set gives true through the SSH rule.
     */
    private final boolean hasGroupHardCredentials(GroupDBModel group) {
        IdentityDBModel itemByLocalId;
        SshConfigIdentityDBModel itemBySshConfigId;
        IdentityDBModel itemByLocalId2;
        TelnetConfigIdentityDBModel itemByTelnetConfigId;
        if (group.getSshConfigId() != null && (itemBySshConfigId = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(group.getSshConfigId().longValue())) != null && (itemByLocalId2 = this.identityDBAdapter.getItemByLocalId(itemBySshConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId2.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId2.getPassword().length() == 0;
            boolean sshKeyMissing = itemByLocalId2.getSshKeyId() == null;
            if ((!usernameEmpty && !passwordEmpty) || (!usernameEmpty && !sshKeyMissing)) {
                return true;
            }
        }
        Long telnetConfigId = group.getTelnetConfigId();
        if (telnetConfigId != null && (itemByTelnetConfigId = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId)) != null && (itemByLocalId = this.identityDBAdapter.getItemByLocalId(itemByTelnetConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId.getPassword().length() == 0;
            if (!usernameEmpty && !passwordEmpty) {
                return true;
            }
        }
        return false;
    }

    /**
     * Soft means a username with no secret. For SSH that is a non-empty username with an empty
     * password and no key id; for Telnet it is a non-empty username with an empty password. Either
     * branch alone is enough.
     */
    private final boolean hasGroupSoftCredentials(GroupDBModel group) {
        IdentityDBModel itemByLocalId;
        SshConfigIdentityDBModel itemBySshConfigId;
        IdentityDBModel itemByLocalId2;
        TelnetConfigIdentityDBModel itemByTelnetConfigId;
        if (group.getSshConfigId() != null && (itemBySshConfigId = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(group.getSshConfigId().longValue())) != null && (itemByLocalId2 = this.identityDBAdapter.getItemByLocalId(itemBySshConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId2.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId2.getPassword().length() == 0;
            boolean sshKeyMissing = itemByLocalId2.getSshKeyId() == null;
            if (!usernameEmpty && passwordEmpty && sshKeyMissing) {
                return true;
            }
        }
        Long telnetConfigId = group.getTelnetConfigId();
        if (telnetConfigId != null && (itemByTelnetConfigId = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId)) != null && (itemByLocalId = this.identityDBAdapter.getItemByLocalId(itemByTelnetConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId.getPassword().length() == 0;
            if (!usernameEmpty && passwordEmpty) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rules as needsGroupInvestigation. Here the SSH outcome is held in sshResult and
     * returned only after the Telnet branch, which can return true early.
     */
    private final boolean needsHostInvestigation(HostDBModel host) {
        boolean sshResult = false;
        IdentityDBModel itemByLocalId;
        SshConfigIdentityDBModel itemBySshConfigId;
        IdentityDBModel itemByLocalId2;
        TelnetConfigIdentityDBModel itemByTelnetConfigId;
        if (host.getSshConfigId() != null && (itemBySshConfigId = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(host.getSshConfigId().longValue())) != null && (itemByLocalId2 = this.identityDBAdapter.getItemByLocalId(itemBySshConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId2.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId2.getPassword().length() == 0;
            boolean sshKeyMissing = itemByLocalId2.getSshKeyId() == null;
            sshResult = (usernameEmpty && !passwordEmpty) || (usernameEmpty && !sshKeyMissing);
        }
        Long telnetConfigId = host.getTelnetConfigId();
        if (telnetConfigId != null && (itemByTelnetConfigId = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId)) != null && (itemByLocalId = this.identityDBAdapter.getItemByLocalId(itemByTelnetConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId.getPassword().length() == 0;
            if (usernameEmpty && !passwordEmpty) {
                return true;
            }
        }
        return sshResult;
    }

    /**
     * Same test as hasGroupConfigIdentity, applied to a host: any resolved SSH or Telnet
     * config-identity row counts, whatever its identity holds.
     */
    private final boolean hasHostConfigIdentity(HostDBModel host) {
        TelnetConfigIdentityDBModel telnetConfigIdentityDBModel = null;
        Long sshConfigId = host.getSshConfigId();
        Long telnetConfigId = host.getTelnetConfigId();
        SshConfigIdentityDBModel findItemBySshConfigId = sshConfigId != null ? this.sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId.longValue()) : null;
        if (telnetConfigId != null) {
            telnetConfigIdentityDBModel = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId.longValue());
        }
        return (findItemBySshConfigId == null && telnetConfigIdentityDBModel == null) ? false : true;
    }

    /**
     * Same hard-credential rules as hasGroupHardCredentials, applied to the host's own config ids.
     */
    private final boolean hasHostHardCredentials(HostDBModel host) {
        IdentityDBModel itemByLocalId;
        SshConfigIdentityDBModel itemBySshConfigId;
        IdentityDBModel itemByLocalId2;
        TelnetConfigIdentityDBModel itemByTelnetConfigId;
        if (host.getSshConfigId() != null && (itemBySshConfigId = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(host.getSshConfigId().longValue())) != null && (itemByLocalId2 = this.identityDBAdapter.getItemByLocalId(itemBySshConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId2.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId2.getPassword().length() == 0;
            boolean sshKeyMissing = itemByLocalId2.getSshKeyId() == null;
            if ((!usernameEmpty && !passwordEmpty) || (!usernameEmpty && !sshKeyMissing)) {
                return true;
            }
        }
        Long telnetConfigId = host.getTelnetConfigId();
        if (telnetConfigId != null && (itemByTelnetConfigId = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId)) != null && (itemByLocalId = this.identityDBAdapter.getItemByLocalId(itemByTelnetConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId.getPassword().length() == 0;
            if (!usernameEmpty && !passwordEmpty) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same soft rules as hasGroupSoftCredentials. A Telnet match returns true at once; otherwise
     * the stored SSH result is returned.
     */
    private final boolean hasHostSoftCredentials(HostDBModel host) {
        boolean sshResult = false;
        IdentityDBModel itemByLocalId;
        SshConfigIdentityDBModel itemBySshConfigId;
        IdentityDBModel itemByLocalId2;
        TelnetConfigIdentityDBModel itemByTelnetConfigId;
        if (host.getSshConfigId() != null && (itemBySshConfigId = this.sshConfigIdentityDBAdapter.findItemBySshConfigId(host.getSshConfigId().longValue())) != null && (itemByLocalId2 = this.identityDBAdapter.getItemByLocalId(itemBySshConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId2.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId2.getPassword().length() == 0;
            boolean sshKeyMissing = itemByLocalId2.getSshKeyId() == null;
            sshResult = !usernameEmpty && passwordEmpty && sshKeyMissing;
        }
        Long telnetConfigId = host.getTelnetConfigId();
        if (telnetConfigId != null && (itemByTelnetConfigId = this.telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId)) != null && (itemByLocalId = this.identityDBAdapter.getItemByLocalId(itemByTelnetConfigId.getIdentityId())) != null) {
            boolean usernameEmpty = itemByLocalId.getUsername().length() == 0;
            boolean passwordEmpty = itemByLocalId.getPassword().length() == 0;
            if (!usernameEmpty && passwordEmpty) {
                return true;
            }
        }
        return sshResult;
    }

    /**
     * Does not reset the opened flag, so after this instance has sent the opened event, later
     * sendSharingScreenOpened calls on it still send nothing.
     */
    public final void onScreenClosed() {
        ConfigManager.getInstance().onScreenClosed();
    }

    @Override
    public String toString() {
        // Shows only the opened flag, the same single field equals compares.
        return "CredentialsSharingModeAnalyticsInteractor(isSharingScreenOpenedSent=" + this.isSharingScreenOpenedSent + ')';
    }

    @Override
    public int hashCode() {
        // Returns 1 for true and 0 for false whichever branch runs, so instances that are equal
        // hash alike.
        boolean z = this.isSharingScreenOpenedSent;
        if (z) {
            return 1;
        }
        return z ? 1 : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CredentialsSharingModeAnalyticsInteractor)) {
            return false;
        }
        // Equality ignores the adapters, the draft model and the session id. Two instances with
        // the same flag are equal even when their session ids differ.
        return this.isSharingScreenOpenedSent == ((CredentialsSharingModeAnalyticsInteractor) obj).isSharingScreenOpenedSent;
    }
}
