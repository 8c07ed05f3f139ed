/*
 * A forwarding rule of one host: its type, bound address and local port, and the host and remote
 * port it leads to.
 */
package com.server.auditor.ssh.client.database.models;

public class RuleDBModel extends DbModelAbstract {

    /**
     * Returns 0 when host_id is unset, unlike the nullable id getters of other models.
     */
    public long getHostId() {
        return getLong("host_id", 0);
    }

    public void setHostId(long value) {
        values.put("host_id", value);
    }

    public String getType() {
        return values.getAsString("type");
    }

    public void setType(String value) {
        values.put("type", value);
    }

    public String getBoundAddress() {
        return values.getAsString("bound_address");
    }

    public void setBoundAddress(String value) {
        values.put("bound_address", value);
    }

    /**
     * Both port getters return null when a port is unset or not numeric, so callers must check
     * before unboxing.
     */
    public Integer getLocalPort() {
        return values.getAsInteger("local_port");
    }

    public void setLocalPort(Integer value) {
        values.put("local_port", value);
    }

    public String getHost() {
        return values.getAsString("host");
    }

    public void setHost(String value) {
        values.put("host", value);
    }

    public Integer getRemotePort() {
        return values.getAsInteger("remote_port");
    }

    public void setRemotePort(Integer value) {
        values.put("remote_port", value);
    }
}
