/*
 * Reads and writes chain_hosts rows as ChainHostsDBModel through the shared adapter queries, with
 * deletes of synced rows held for the next sync.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;

public class ChainHostsDBAdapter extends DbAdapterAbstract<ChainHostsDBModel> {

    public ChainHostsDBAdapter(SQLiteDatabase database) {
        super(database, "chain_hosts", ChainHostsDBModel::new);
    }
}
