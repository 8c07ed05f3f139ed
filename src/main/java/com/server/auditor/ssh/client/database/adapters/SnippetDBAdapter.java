/*
 * Reads and writes snippets rows as SnippetDBModel through the shared queries, inserts and
 * sync-aware deletes.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

public class SnippetDBAdapter extends DbAdapterAbstract<SnippetDBModel> {

    public SnippetDBAdapter(SQLiteDatabase database) {
        super(database, "snippets", SnippetDBModel::new);
    }
}
