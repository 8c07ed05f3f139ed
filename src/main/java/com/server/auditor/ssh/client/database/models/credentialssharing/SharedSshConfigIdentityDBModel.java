package com.server.auditor.ssh.client.database.models.credentialssharing;

import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;

/** An SSH config's identity as shared with the team: the same link, kept in its own table; a new one is shared. */
public class SharedSshConfigIdentityDBModel extends SshConfigIdentityDBModel {

    public SharedSshConfigIdentityDBModel() {
    }

    public SharedSshConfigIdentityDBModel(long sshConfigId, long identityId) {
        super(sshConfigId, identityId);
        setShared(true);
    }
}
