/*
 * Reads and writes snippet_packages rows as SnippetPackageDBModel; deleteItem removes unsynced
 * rows at once and marks synced ones for deletion.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;

public class SnippetPackageDBAdapter extends DbAdapterAbstract<SnippetPackageDBModel> {

    public SnippetPackageDBAdapter(SQLiteDatabase database) {
        super(database, "snippet_packages", SnippetPackageDBModel::new);
    }
}
