/*
 * Reads and writes identities rows as IdentityDBModel through the shared queries, inserts and
 * sync-aware deletes.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;

public class IdentityDBAdapter extends DbAdapterAbstract<IdentityDBModel> {

    public IdentityDBAdapter(SQLiteDatabase database) {
        super(database, "identities", IdentityDBModel::new);
    }
}
