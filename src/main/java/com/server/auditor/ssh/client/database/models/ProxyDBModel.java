/*
 * A proxy: its type, host and port, and the id of an identity for it.
 */
package com.server.auditor.ssh.client.database.models;

public class ProxyDBModel extends DbModelAbstract {

    public String getType() {
        return values.getAsString("type");
    }

    public void setType(String value) {
        values.put("type", value);
    }

    public String getHost() {
        return values.getAsString("host");
    }

    public void setHost(String value) {
        values.put("host", value);
    }

    /**
     * Null when port is unset or its value cannot be read as a number.
     */
    public Integer getPort() {
        return values.getAsInteger("port");
    }

    public void setPort(Integer value) {
        values.put("port", value);
    }

    /**
     * Null when no identity id is stored.
     */
    public Long getIdentityId() {
        return getLong("identity_id");
    }

    public void setIdentityId(Long value) {
        values.put("identity_id", value);
    }
}
