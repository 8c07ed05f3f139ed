/*
 * Reads and writes history rows as HistoryDBModel; deleteAllItems empties the table outright,
 * without marking rows for the next sync the way deleteItem does.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.HistoryDBModel;

public class HistoryDBAdapter extends DbAdapterAbstract<HistoryDBModel> {

    public HistoryDBAdapter(SQLiteDatabase database) {
        super(database, "history", HistoryDBModel::new);
    }

    public void deleteAllItems() {
        database.delete(table, null, null);
    }
}
