/*
 * Reads and writes the ssh_config_identities rows that tie an SSH config to an identity.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;

public class SshConfigIdentityDBAdapter extends DbAdapterAbstract<SshConfigIdentityDBModel> {

    public SshConfigIdentityDBAdapter(SQLiteDatabase database) {
        super(database, "ssh_config_identities", SshConfigIdentityDBModel::new);
    }

    /**
     * Returns the first row that passes NOT_DELETED and whose ssh_config_id matches; any other
     * matches are ignored.
     */
    public SshConfigIdentityDBModel findItemBySshConfigId(long sshConfigId) {
        return getFirstItem(NOT_DELETED + " AND ssh_config_id=?", sshConfigId);
    }
}
