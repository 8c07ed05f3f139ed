/*
 * Reads and writes shortcuts rows as ShortcutsTrainDBModel and returns the ones not marked for
 * deletion, ordered by sort_order.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel;

import java.util.List;

public class ShortcutsTrainDBAdapter extends DbAdapterAbstract<ShortcutsTrainDBModel> {

    public ShortcutsTrainDBAdapter(SQLiteDatabase database) {
        super(database, "shortcuts", ShortcutsTrainDBModel::new);
    }

    /** The lowest order of the stored shortcuts, 0 when there is none. */
    public double getMinOrder() {
        try (Cursor cursor = database.rawQuery("SELECT MIN(sort_order) FROM " + table + " WHERE " + NOT_DELETED, null)) {
            // MIN over no rows yields one NULL, so an empty table, or one with only deleted rows,
            // gives 0.0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getDouble(0) : 0.0;
        }
    }

    /** The shortcuts in their row's order. */
    public List<ShortcutsTrainDBModel> getShortcuts() {
        List<ShortcutsTrainDBModel> shortcuts = getItemListWhichNotDeleted();
        // Ascending, so orders 2.0, 0.5, 1.0 become 0.5, 1.0, 2.0; the sort is stable, so equal
        // orders keep their local id order.
        shortcuts.sort((left, right) -> Double.compare(left.getOrder(), right.getOrder()));
        return shortcuts;
    }
}
