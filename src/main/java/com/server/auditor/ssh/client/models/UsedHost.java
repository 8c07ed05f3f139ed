package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/** A past connection: one row of the connection history, with the time it was made. */
public class UsedHost extends Connection {

    private final long id;
    private final String createdAt;

    public UsedHost(long id, String createdAt, String alias, String host, SshProperties sshProperties,
                    TelnetProperties telnetProperties) {
        super(alias, host, sshProperties, telnetProperties, null);
        this.id = id;
        this.createdAt = createdAt;
    }

    /** The local id of the history row. */
    public long getId() {
        return id;
    }

    /** When the connection was made, as the history row has it (DateFormatter's format). */
    public String getCreatedAt() {
        return createdAt;
    }
}
