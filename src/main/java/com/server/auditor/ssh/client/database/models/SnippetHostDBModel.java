/*
 * Links a snippet to a host by their ids; either getter returns 0 when its id is unset.
 */
package com.server.auditor.ssh.client.database.models;

public class SnippetHostDBModel extends DbModelAbstract {

    public long getSnippetId() {
        return getLong("snippet_id", 0);
    }

    public void setSnippetId(long value) {
        values.put("snippet_id", value);
    }

    public long getHostId() {
        return getLong("host_id", 0);
    }

    public void setHostId(long value) {
        values.put("host_id", value);
    }
}
