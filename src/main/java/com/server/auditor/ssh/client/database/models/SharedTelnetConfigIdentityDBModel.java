package com.server.auditor.ssh.client.database.models;

public class SharedTelnetConfigIdentityDBModel extends DbModelAbstract {

    public SharedTelnetConfigIdentityDBModel() {
    }

    public SharedTelnetConfigIdentityDBModel(long telnetConfigId, long identityId) {
        setTelnetConfigId(telnetConfigId);
        setIdentityId(identityId);
    }

    public long getTelnetConfigId() {
        return getLong("telnet_config_id", 0);
    }

    public void setTelnetConfigId(long value) {
        values.put("telnet_config_id", value);
    }

    public long getIdentityId() {
        return getLong("identity_id", 0);
    }

    public void setIdentityId(long value) {
        values.put("identity_id", value);
    }
}
