package com.server.auditor.ssh.client.database.models;

public class TagHostDBModel extends DbModelAbstract {

    public long getTagId() {
        return getLong("tag_id", 0);
    }

    public void setTagId(long value) {
        values.put("tag_id", value);
    }

    public long getHostId() {
        return getLong("host_id", 0);
    }

    public void setHostId(long value) {
        values.put("host_id", value);
    }
}
