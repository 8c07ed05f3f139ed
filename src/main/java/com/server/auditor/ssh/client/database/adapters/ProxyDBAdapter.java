/*
 * Reads and writes proxies rows as ProxyDBModel through the shared queries, inserts and sync-aware
 * deletes.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;

public class ProxyDBAdapter extends DbAdapterAbstract<ProxyDBModel> {

    public ProxyDBAdapter(SQLiteDatabase database) {
        super(database, "proxies", ProxyDBModel::new);
    }
}
