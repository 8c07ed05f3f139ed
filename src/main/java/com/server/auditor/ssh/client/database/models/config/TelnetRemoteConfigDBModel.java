/*
 * A telnet connection config that holds only its port; getPort returns null when the port is
 * unset.
 */
package com.server.auditor.ssh.client.database.models.config;

import com.server.auditor.ssh.client.database.models.DbModelAbstract;

public class TelnetRemoteConfigDBModel extends DbModelAbstract {

    public Integer getPort() {
        return values.getAsInteger("port");
    }

    public void setPort(Integer value) {
        values.put("port", value);
    }
}
