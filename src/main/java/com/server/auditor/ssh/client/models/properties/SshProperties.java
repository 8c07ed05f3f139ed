/*
 * Holds a host's SSH connection settings in three nullable, mutable fields. The constructor sets
 * them and each one has its own getter and setter. The class is Serializable, so an instance can
 * be written out with Java serialization, including its Identity and Proxy fields.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.Proxy;

import java.io.Serializable;

/** How a host is reached over SSH: the port (null: the default 22), the identity and the proxy. */
public class SshProperties implements Serializable {

    /**
     * A boxed Integer, so that it can hold null.
     */
    private Integer port;
    private Identity identity;
    private Proxy proxy;

    /**
     * None of the arguments is checked, and any of the three may be null.
     */
    public SshProperties(Integer port, Identity identity, Proxy proxy) {
        this.port = port;
        this.identity = identity;
        this.proxy = proxy;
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

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
