/*
 * Builds Host objects from a hosts row and the config, identity-link, identity, proxy and group
 * rows it points to, and writes a new Host back as those rows. Reading follows the host row's SSH
 * and Telnet config ids, then each config's identity link and the SSH config's proxy. A missing
 * row at any step leaves that part null rather than failing. Writing goes the other way: proxies
 * and identities are stored before the rows that hold their ids, each config row before its
 * identity link, and the configs before the host row. Tag links and the chain row come last
 * because they need the new host's id.
 */
package repository;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.BaseConnection;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.Proxy;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.List;

/**
 * Hosts as whole connections: a hosts row with its SSH and Telnet configs, their identities and
 * proxy, read from and written to the app's database through AppComponents' adapters.
 */
public class HostDBRepository {

    /**
     * Every adapter is fetched from here on each call, not kept in fields.
     */
    private final AppComponents components;

    public HostDBRepository(AppComponents components) {
        this.components = components;
    }

    /** The stored host with this local id, or null when there is none (or it is deleted). */
    public Host getHostById(long hostId) {
        HostDBModel row = components.getHostDBAdapter().getItemByLocalId(hostId);
        // A host marked for deletion reads as absent, the same as a missing row.
        if (row == null || row.getStatus() == HostDBModel.STATUS_TO_DELETE) {
            return null;
        }
        SshProperties ssh = null;
        // A config id whose row is missing gives no SSH settings, as if the host had none.
        if (row.getSshConfigId() != null) {
            SshRemoteConfigDBModel config = components.getSshConfigDBAdapter().getItemByLocalId(row.getSshConfigId());
            if (config != null) {
                // The identity is found through the link table, keyed by the config's id, not on
                // the config row; a config with no link keeps its port and proxy with a null
                // identity.
                SshConfigIdentityDBModel link = components.getSshConfigIdentityDBAdapter().findItemBySshConfigId(config.getIdInDatabase());
                ssh = new SshProperties(config.getPort(), link != null ? getIdentity(link.getIdentityId()) : null,
                        getProxy(config.getProxyId()));
            }
        }
        TelnetProperties telnet = null;
        if (row.getTelnetConfigId() != null) {
            TelnetRemoteConfigDBModel config = components.getTelnetConfigDBAdapter().getItemByLocalId(row.getTelnetConfigId());
            if (config != null) {
                TelnetConfigIdentityDBModel link = components.getTelnetConfigIdentityDBAdapter().findItemByTelnetConfigId(config.getIdInDatabase());
                telnet = new TelnetProperties(config.getPort(), link != null ? getIdentity(link.getIdentityId()) : null);
            }
        }
        Host host = new Host(row.getTitle(), row.getAddress(), ssh, telnet, null,
                row.getGroupId() != null ? components.getGroupDBAdapter().getItemByLocalId(row.getGroupId()) : null, false);
        // The constructor takes no id, so the row's local id is set afterwards.
        host.setHostId(row.getIdInDatabase());
        return host;
    }

    public BaseConnection getConnectionByHostId(long hostId) {
        // Same lookup under the BaseConnection type; null whenever getHostById gives null.
        return getHostById(hostId);
    }

    /** The stored identity with this local id, or null. */
    public Identity getIdentity(Long identityId) {
        // A null id gives null without a query, so a link or proxy with no identity simply yields
        // none.
        IdentityDBModel row = identityId != null ? components.getIdentityDBAdapter().getItemByLocalId(identityId) : null;
        if (row == null) {
            return null;
        }
        return new Identity(row.getIdInDatabase(), row.getTitle(), row.getUsername(), row.getPassword(),
                row.getSshKeyId(), row.isShared());
    }

    private Proxy getProxy(Long proxyId) {
        ProxyDBModel row = proxyId != null ? components.getProxyDBAdapter().getItemByLocalId(proxyId) : null;
        if (row == null) {
            return null;
        }
        // The proxy's identity goes through getIdentity too, so a missing identity row drops only
        // the identity and keeps the proxy.
        return new Proxy(row.getIdInDatabase(), row.getType(), row.getHost(), row.getPort(), getIdentity(row.getIdentityId()));
    }

    /**
     * Stores the host as a new hosts row, with new config rows; an identity or proxy without an id
     * is stored as a new row too, one with an id is linked as it is. Tags and the chain are linked
     * to the new row. Returns its local id.
     */
    public long addHost(Host host, ChainingHost chainingHost, List<TagDBModel> tags) {
        HostDBModel row = new HostDBModel();
        row.setTitle(host.getAlias());
        row.setAddress(host.getHost());
        row.setGroupId(host.getGroupId());
        // The config rows are written first because the host row stores their ids; null SSH or
        // Telnet settings leave that id null.
        row.setSshConfigId(putSshConfig(host.getSshProperties()));
        row.setTelnetConfigId(putTelnetConfig(host.getTelnetProperties()));
        // putItem returns the new row's local id, which every link below uses.
        long hostId = components.getHostDBAdapter().putItem(row);
        // Null tags means none; each tag gets its own link row holding the tag's local id.
        if (tags != null) {
            for (TagDBModel tag : tags) {
                TagHostDBModel link = new TagHostDBModel();
                link.setTagId(tag.getIdInDatabase());
                link.setHostId(hostId);
                components.getTagHostDBAdapter().putItem(link);
            }
        }
        // An empty chain stores no row; the chain's host ids are kept joined by commas, so ids 3
        // and 7 are stored as "3,7".
        if (chainingHost != null && !chainingHost.isEmpty()) {
            ChainHostsDBModel chain = new ChainHostsDBModel();
            chain.setHostId(hostId);
            chain.setChain(android.text.TextUtils.join(",", chainingHost.getHostIds()));
            components.getChainHostsDBAdapter().putItem(chain);
        }
        return hostId;
    }

    /** Stores SSH settings as a new config row, with its identity link; returns its local id, or null for none. */
    public Long putSshConfig(SshProperties ssh) {
        if (ssh == null) {
            return null;
        }
        SshRemoteConfigDBModel config = new SshRemoteConfigDBModel();
        config.setPort(ssh.getPort());
        // The proxy is stored before the config because the config row holds its id.
        config.setProxyId(putProxy(ssh.getProxy()));
        long configId = components.getSshConfigDBAdapter().putItem(config);
        // The identity link needs the config's id, so it is written after the config row.
        Long identityId = putIdentity(ssh.getIdentity());
        // No identity means no link row; the config stands alone.
        if (identityId != null) {
            components.getSshConfigIdentityDBAdapter().putItem(new SshConfigIdentityDBModel(configId, identityId));
        }
        return configId;
    }

    /** Stores Telnet settings as a new config row, with its identity link; returns its local id, or null for none. */
    public Long putTelnetConfig(TelnetProperties telnet) {
        if (telnet == null) {
            return null;
        }
        TelnetRemoteConfigDBModel config = new TelnetRemoteConfigDBModel();
        config.setPort(telnet.getPort());
        // Same order as putSshConfig but with no proxy: the config row first, then the identity
        // link that needs its id.
        long configId = components.getTelnetConfigDBAdapter().putItem(config);
        Long identityId = putIdentity(telnet.getIdentity());
        if (identityId != null) {
            components.getTelnetConfigIdentityDBAdapter().putItem(new TelnetConfigIdentityDBModel(configId, identityId));
        }
        return configId;
    }

    private Long putIdentity(Identity identity) {
        if (identity == null) {
            return null;
        }
        // An id above zero marks an identity already stored, which is linked as it is without
        // rewriting its fields; zero or below means a new row.
        if (identity.getId() > 0) {
            return identity.getId();
        }
        IdentityDBModel row = new IdentityDBModel();
        row.setTitle(identity.getTitle());
        row.setUsername(identity.getUsername());
        row.setPassword(identity.getPassword());
        row.setSshKeyId(identity.getSshKeyId());
        long id = components.getIdentityDBAdapter().putItem(row);
        // The new id is written back into the object, so putting the same Identity object again,
        // as for both SSH and Telnet, links the one row instead of creating a second.
        identity.setId(id);
        return id;
    }

    private Long putProxy(Proxy proxy) {
        if (proxy == null) {
            return null;
        }
        // As with identities, a proxy with an id above zero is linked as it is and its fields are
        // not written again.
        if (proxy.getId() > 0) {
            return proxy.getId();
        }
        ProxyDBModel row = new ProxyDBModel();
        row.setType(proxy.getType());
        row.setHost(proxy.getHost());
        row.setPort(proxy.getPort());
        // The proxy's identity is stored before the proxy row that holds its id.
        row.setIdentityId(putIdentity(proxy.getIdentity()));
        long id = components.getProxyDBAdapter().putItem(row);
        // Writing the id back makes a later put of the same Proxy object reuse this row.
        proxy.setId(id);
        return id;
    }
}
