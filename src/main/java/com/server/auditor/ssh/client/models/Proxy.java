/*
 * Holds a proxy's settings as its constructor receives them: id, type, host, port and identity.
 * Only the id can change afterwards, through setId.
 */
package com.server.auditor.ssh.client.models;

import java.io.Serializable;

/** The proxy an SSH connection goes through, with its own identity. No id (0): not stored yet. */
public class Proxy implements Serializable {

    private Long id;
    private String type;
    private String host;
    private Integer port;
    private Identity identity;

    public Proxy(Long id, String type, String host, Integer port, Identity identity) {
        this.id = id;
        this.type = type;
        this.host = host;
        this.port = port;
        this.identity = identity;
    }

    public long getId() {
        // A null id reads as 0, so callers get a primitive long and never unbox null.
        return id != null ? id : 0L;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public Identity getIdentity() {
        return identity;
    }
}
