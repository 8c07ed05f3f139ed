/*
 * Reads and writes last_connections rows as LastConnectionDBModel; putItem marks each saved row to
 * be sent by the next sync.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.LastConnectionDBModel;

public class LastConnectionDBAdapter extends DbAdapterAbstract<LastConnectionDBModel> {

    public LastConnectionDBAdapter(SQLiteDatabase database) {
        super(database, "last_connections", LastConnectionDBModel::new);
    }
}
