/*
 * Reads and writes completions rows as CompletionDBModel, each created empty by the constructor
 * reference and filled column by column.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.CompletionDBModel;

public class CompletionDBAdapter extends DbAdapterAbstract<CompletionDBModel> {

    public CompletionDBAdapter(SQLiteDatabase database) {
        super(database, "completions", CompletionDBModel::new);
    }
}
