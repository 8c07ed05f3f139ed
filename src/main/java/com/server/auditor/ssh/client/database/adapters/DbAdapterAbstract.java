package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.models.DbModelAbstract;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Reads and writes the rows of one table of the app's database as models of type T.
 */
public abstract class DbAdapterAbstract<T extends DbModelAbstract> {

    protected static final String NOT_DELETED = "status!=" + DbModelAbstract.STATUS_TO_DELETE;

    protected final SQLiteDatabase database;
    protected final String table;
    private final Function0<T> newItem;

    protected DbAdapterAbstract(SQLiteDatabase database, String table, Function0<T> newItem) {
        this.database = database;
        this.table = table;
        this.newItem = newItem;
    }

    /** Rows matching the selection (all rows when it is null), in the order they were added. */
    public List<T> getItemList(String selection, Object... selectionArgs) {
        String[] args = null;
        if (selectionArgs != null && selectionArgs.length > 0) {
            args = new String[selectionArgs.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(selectionArgs[i]);
            }
        }
        List<T> items = new ArrayList<>();
        try (Cursor cursor = database.query(table, null, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                T item = newItem.invoke();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            item.values.put(column, cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            item.values.put(column, cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            item.values.putNull(column);
                            break;
                        default:
                            item.values.put(column, cursor.getString(i));
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    protected T getFirstItem(String selection, Object... selectionArgs) {
        List<T> items = getItemList(selection, selectionArgs);
        return items.isEmpty() ? null : items.get(0);
    }

    public T getItemByLocalId(long localId) {
        return getFirstItem("_id=?", localId);
    }

    public T getItemByRemoteId(long remoteId) {
        return getFirstItem("id_on_server=?", remoteId);
    }

    /** Every row but those deleted on this device and not yet synced. */
    public List<T> getItemListWhichNotDeleted() {
        return getItemList(NOT_DELETED);
    }

    public int getItemsCountWhichNotDeleted() {
        return (int) DatabaseUtils.queryNumEntries(database, table, NOT_DELETED);
    }

    /** Inserts the item as it is and returns its new local id, which is also set on the item. */
    public long add(T item) {
        ContentValues values = new ContentValues(item.values);
        values.remove("_id");
        long localId = database.insertOrThrow(table, null, values);
        item.setIdInDatabase(localId);
        return localId;
    }

    /** Writes the item as it is over the row with its local id and returns that id. */
    public long edit(T item) {
        long localId = item.getIdInDatabase();
        database.update(table, item.values, "_id=?", new String[]{String.valueOf(localId)});
        return localId;
    }

    /**
     * Saves a change made on this device: the row is marked to be sent by the next sync, then
     * updated, or added when the item has no local id yet. Returns the local id.
     */
    public long putItem(T item) {
        item.setStatus(DbModelAbstract.STATUS_TO_UPDATE);
        return item.getIdInDatabase() > 0 ? edit(item) : add(item);
    }

    /**
     * Deletes a row on this device: a row the server has is kept, marked to be deleted by the
     * next sync; a row the server never had is removed at once.
     */
    public void deleteItem(T item) {
        if (item.getIdOnServer() == null) {
            removeItemByLocalId(item.getIdInDatabase());
        } else {
            item.setStatus(DbModelAbstract.STATUS_TO_DELETE);
            edit(item);
        }
    }

    public void removeItemByLocalId(long localId) {
        database.delete(table, "_id=?", new String[]{String.valueOf(localId)});
    }
}
