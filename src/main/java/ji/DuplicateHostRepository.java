package ji;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import sharing.GroupSyncRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a copy of a host as a new host in the app's database, then syncs. A copy going into a
 * shared group is shared too, and so must be the hosts its chain goes through.
 */
public class DuplicateHostRepository {

    private final AppComponents components;
    private final SyncServiceHelper syncServiceHelper;

    public DuplicateHostRepository(AppComponents components, SyncServiceHelper syncServiceHelper) {
        this.components = components;
        this.syncServiceHelper = syncServiceHelper;
    }

    private GroupDBModel getGroup(Host host) {
        return host.getGroupId() != null ? components.getGroupDBAdapter().getItemByLocalId(host.getGroupId()) : null;
    }

    /** The hosts of the chain that are not shared while the copy's group is: they must be accepted into it first. */
    public Long[] getHostsNeededToAccept(Host host, ChainingHost chainingHost) {
        List<Long> hosts = new ArrayList<>();
        GroupDBModel group = getGroup(host);
        if (group != null && group.isShared() && chainingHost != null) {
            for (Long hostId : chainingHost.getHostIds()) {
                HostDBModel row = components.getHostDBAdapter().getItemByLocalId(hostId);
                if (row != null && !row.isShared()) {
                    hosts.add(hostId);
                }
            }
        }
        return hosts.toArray(new Long[0]);
    }

    /** Stores the copy and returns its local id. */
    public long duplicate(Host host, ChainingHost chainingHost, List<TagDBModel> tags) {
        long hostId = components.getHostDBRepository().addHost(host, chainingHost, tags);
        GroupDBModel group = getGroup(host);
        if (group != null && group.isShared()) {
            new GroupSyncRequest().setHostShared(hostId, true);
        }
        syncServiceHelper.startFullSync();
        return hostId;
    }
}
