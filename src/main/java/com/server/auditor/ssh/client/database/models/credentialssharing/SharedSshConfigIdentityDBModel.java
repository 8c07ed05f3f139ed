package com.server.auditor.ssh.client.database.models.credentialssharing;

import com.server.auditor.ssh.client.database.models.DbModelAbstract;

public class SharedSshConfigIdentityDBModel extends DbModelAbstract {

    public SharedSshConfigIdentityDBModel() {
    }

    public SharedSshConfigIdentityDBModel(long sshConfigId, long identityId) {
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
