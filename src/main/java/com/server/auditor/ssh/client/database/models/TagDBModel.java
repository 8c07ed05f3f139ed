package com.server.auditor.ssh.client.database.models;

public class TagDBModel extends DbModelAbstract {

    public String getTitle() {
        return values.getAsString("title");
    }

    public void setTitle(String value) {
        values.put("title", value);
    }
}
