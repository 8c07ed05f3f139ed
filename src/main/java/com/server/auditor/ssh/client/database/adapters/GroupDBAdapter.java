/*
 * Reads and writes host_groups rows as GroupDBModel and finds a group's child groups by
 * parent_group_id, skipping rows marked for deletion and keeping local id order.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.List;

public class GroupDBAdapter extends DbAdapterAbstract<GroupDBModel> {

    public GroupDBAdapter(SQLiteDatabase database) {
        super(database, "host_groups", GroupDBModel::new);
    }

    /** The groups whose parent is the given group. */
    public List<GroupDBModel> getItemsListByGroupId(long groupId) {
        return getItemList(NOT_DELETED + " AND parent_group_id=?", groupId);
    }
}
