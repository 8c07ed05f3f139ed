/*
 * Gives access to tag rows of the tags table as TagDBModel objects, with no queries beyond the
 * base adapter's.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.TagDBModel;

public class TagDBAdapter extends DbAdapterAbstract<TagDBModel> {

    public TagDBAdapter(SQLiteDatabase database) {
        super(database, "tags", TagDBModel::new);
    }
}
