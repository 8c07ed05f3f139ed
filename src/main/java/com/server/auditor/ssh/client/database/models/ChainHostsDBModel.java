/*
 * One chain row for a host: the host's id and its chain, kept as a single string.
 */
package com.server.auditor.ssh.client.database.models;

public class ChainHostsDBModel extends DbModelAbstract {

    /**
     * Returns 0 when host_id is unset or null.
     */
    public long getHostId() {
        return getLong("host_id", 0);
    }

    public void setHostId(long value) {
        values.put("host_id", value);
    }

    public String getChain() {
        return values.getAsString("chain");
    }

    public void setChain(String value) {
        values.put("chain", value);
    }
}
