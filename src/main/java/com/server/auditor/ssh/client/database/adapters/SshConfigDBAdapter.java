/*
 * Gives access to SSH config rows of the ssh_configs table, each read into an
 * SshRemoteConfigDBModel, and adds no queries of its own.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;

public class SshConfigDBAdapter extends DbAdapterAbstract<SshRemoteConfigDBModel> {

    public SshConfigDBAdapter(SQLiteDatabase database) {
        super(database, "ssh_configs", SshRemoteConfigDBModel::new);
    }
}
