/*
 * Reads and writes known_hosts rows as KnownHostsDBModel, each built by the constructor reference
 * and filled from the cursor.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

public class KnownHostsDBAdapter extends DbAdapterAbstract<KnownHostsDBModel> {

    public KnownHostsDBAdapter(SQLiteDatabase database) {
        super(database, "known_hosts", KnownHostsDBModel::new);
    }
}
