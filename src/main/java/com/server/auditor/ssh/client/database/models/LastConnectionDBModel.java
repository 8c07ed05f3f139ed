/*
 * Records a last connection by host id; getHostId gives 0 when it is unset.
 */
package com.server.auditor.ssh.client.database.models;

public class LastConnectionDBModel extends DbModelAbstract {

    public long getHostId() {
        return getLong("host_id", 0);
    }

    public void setHostId(long value) {
        values.put("host_id", value);
    }
}
