/*
 * One entry of connection history: the host it used, a title, the connection's status and its
 * creation time.
 */
package com.server.auditor.ssh.client.database.models;

public class HistoryDBModel extends DbModelAbstract {

    /**
     * Returns null, not 0, when host_id is unset or null.
     */
    public Long getHostId() {
        return getLong("host_id");
    }

    public void setHostId(Long value) {
        values.put("host_id", value);
    }

    public String getTitle() {
        return values.getAsString("title");
    }

    public void setTitle(String value) {
        values.put("title", value);
    }

    /**
     * Keeps the status as free text; this class does not check its value.
     */
    public String getConnectionStatus() {
        return values.getAsString("connection_status");
    }

    public void setConnectionStatus(String value) {
        values.put("connection_status", value);
    }

    /** When the connection was made ("yyyy-MM-dd HH:mm:ss" in UTC; the database sets it on insert). */
    public String getCreatedAt() {
        return values.getAsString("created_at");
    }

    public void setCreatedAt(String value) {
        values.put("created_at", value);
    }
}
