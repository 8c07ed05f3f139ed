/*
 * Gives access to the tag_hosts rows that link tags to hosts, read as TagHostDBModel objects.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.TagHostDBModel;

public class TagHostDBAdapter extends DbAdapterAbstract<TagHostDBModel> {

    public TagHostDBAdapter(SQLiteDatabase database) {
        super(database, "tag_hosts", TagHostDBModel::new);
    }
}
