/*
 * An SSH connection config: its port and the id of a proxy to go through.
 */
package com.server.auditor.ssh.client.database.models.config;

import com.server.auditor.ssh.client.database.models.DbModelAbstract;

public class SshRemoteConfigDBModel extends DbModelAbstract {

    /**
     * Returns null when the port is unset, and getProxyId returns null when no proxy id is stored.
     */
    public Integer getPort() {
        return values.getAsInteger("port");
    }

    public void setPort(Integer value) {
        values.put("port", value);
    }

    public Long getProxyId() {
        return getLong("proxy_id");
    }

    public void setProxyId(Long value) {
        values.put("proxy_id", value);
    }
}
