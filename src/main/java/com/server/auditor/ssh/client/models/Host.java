/*
 * Holds a saved host on top of the connection settings it inherits, adding the group it sits in
 * and its favourite mark. The constructor passes the settings to Connection and reduces the group
 * and the flag to plain values.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/** A saved host: a connection with its group (local id, null for none) and favourite mark. */
public class Host extends Connection {

    private Long groupId;
    private boolean favorite;

    public Host(String label, String hostname, SshProperties sshProperties, TelnetProperties telnetProperties,
                LocalProperties localProperties, GroupDBModel group, Boolean favorite) {
        super(label, hostname, sshProperties, telnetProperties, localProperties);
        // A group whose local id is not positive, such as 0, gives null, the same as no group.
        this.groupId = group != null && group.getIdInDatabase() > 0 ? group.getIdInDatabase() : null;
        // A null flag counts as not favourite.
        this.favorite = favorite != null && favorite;
    }

    public Long getGroupId() {
        return groupId;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
