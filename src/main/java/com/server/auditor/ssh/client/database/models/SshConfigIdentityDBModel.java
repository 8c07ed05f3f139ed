/*
 * Links one SSH config to one identity by their ids; the shared variant reuses it for another
 * table.
 */
package com.server.auditor.ssh.client.database.models;

public class SshConfigIdentityDBModel extends DbModelAbstract {

    public SshConfigIdentityDBModel() {
    }

    /**
     * Sets both ids; status and is_shared keep the base defaults, STATUS_TO_UPDATE and not shared.
     */
    public SshConfigIdentityDBModel(long sshConfigId, long identityId) {
        setSshConfigId(sshConfigId);
        setIdentityId(identityId);
    }

    public long getSshConfigId() {
        return getLong("ssh_config_id", 0);
    }

    public void setSshConfigId(long value) {
        values.put("ssh_config_id", value);
    }

    public long getIdentityId() {
        return getLong("identity_id", 0);
    }

    public void setIdentityId(long value) {
        values.put("identity_id", value);
    }
}
