/*
 * Reads and writes hosts rows as HostDBModel and finds a group's hosts by group_id, skipping rows
 * marked for deletion; the per-group count loads those rows and counts them.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.HostDBModel;

import java.util.List;

public class HostsDBAdapter extends DbAdapterAbstract<HostDBModel> {

    public HostsDBAdapter(SQLiteDatabase database) {
        super(database, "hosts", HostDBModel::new);
    }

    public List<HostDBModel> getItemsListByGroupId(long groupId) {
        return getItemList(NOT_DELETED + " AND group_id=?", groupId);
    }

    public int getItemsCountWhichNotDeleted(long groupId) {
        return getItemsListByGroupId(groupId).size();
    }
}
