/*
 * Reads and writes snippet_hosts rows as SnippetHostDBModel, each built by the constructor
 * reference and filled from the cursor.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;

public class SnippetHostDBAdapter extends DbAdapterAbstract<SnippetHostDBModel> {

    public SnippetHostDBAdapter(SQLiteDatabase database) {
        super(database, "snippet_hosts", SnippetHostDBModel::new);
    }
}
