package com.server.auditor.ssh.client.database.models;

/** A telnet config's identity as shared with the team: the same link, kept in its own table; a new one is shared. */
public class SharedTelnetConfigIdentityDBModel extends TelnetConfigIdentityDBModel {

    public SharedTelnetConfigIdentityDBModel() {
    }

    public SharedTelnetConfigIdentityDBModel(long telnetConfigId, long identityId) {
        super(telnetConfigId, identityId);
        setShared(true);
    }
}
