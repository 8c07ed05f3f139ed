package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;

/**
 * One table row. Its columns are kept in {@link #values}, under the column names of the schema
 * (see DbHelper), so an adapter reads and writes a row without mapping each field.
 */
public abstract class DbModelAbstract {

    /** The row is as the server has it. */
    public static final int STATUS_SYNCED = 0;
    /** The row was created or changed on this device since the last sync and must be sent. */
    public static final int STATUS_TO_UPDATE = 1;
    /** The row was deleted on this device; the sync deletes it on the server, then here. */
    public static final int STATUS_TO_DELETE = 2;

    public final ContentValues values = new ContentValues();

    protected DbModelAbstract() {
        setStatus(STATUS_TO_UPDATE);
        setShared(false);
    }

    protected Long getLong(String column) {
        return values.getAsLong(column);
    }

    protected long getLong(String column, long fallback) {
        Long value = values.getAsLong(column);
        return value != null ? value : fallback;
    }

    public long getIdInDatabase() {
        return getLong("_id", 0);
    }

    public void setIdInDatabase(long id) {
        values.put("_id", id);
    }

    /** The id of the row on the server, or null while it has never been synced. */
    public Long getIdOnServer() {
        return getLong("id_on_server");
    }

    public void setIdOnServer(Long id) {
        values.put("id_on_server", id);
    }

    public int getStatus() {
        return (int) getLong("status", STATUS_TO_UPDATE);
    }

    public void setStatus(int status) {
        values.put("status", status);
    }

    /** The server's time of the last change, as the server gave it. */
    public String getUpdatedAt() {
        return values.getAsString("updated_at");
    }

    public void setUpdatedAt(String updatedAt) {
        values.put("updated_at", updatedAt);
    }

    public boolean isShared() {
        return getLong("is_shared", 0) != 0;
    }

    public void setShared(boolean shared) {
        values.put("is_shared", shared ? 1 : 0);
    }
}
