package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.Identity;

import java.io.Serializable;

/** How a host is reached over Telnet: the port (null: the default 23) and the identity. */
public class TelnetProperties implements Serializable {

    private Integer port;
    private Identity identity;

    public TelnetProperties(Integer port, Identity identity) {
        this.port = port;
        this.identity = identity;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
