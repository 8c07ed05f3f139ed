package com.server.auditor.ssh.client.database.models;

public class IdentityDBModel extends DbModelAbstract {

    public String getTitle() {
        return values.getAsString("title");
    }

    public void setTitle(String value) {
        values.put("title", value);
    }

    public String getUsername() {
        return values.getAsString("username");
    }

    public void setUsername(String value) {
        values.put("username", value);
    }

    public String getPassword() {
        return values.getAsString("password");
    }

    public void setPassword(String value) {
        values.put("password", value);
    }

    public Long getSshKeyId() {
        return getLong("ssh_key_id");
    }

    public void setSshKeyId(Long value) {
        values.put("ssh_key_id", value);
    }
}
