/*
 * A set of credentials: a title, a username, a password and the id of an SSH key.
 */
package com.server.auditor.ssh.client.database.models;

public class IdentityDBModel extends DbModelAbstract {

    public String getTitle() {
        return values.getAsString("title");
    }

    public void setTitle(String value) {
        values.put("title", value);
    }

    /** The username, empty when there is none. */
    public String getUsername() {
        String value = values.getAsString("username");
        return value != null ? value : "";
    }

    /**
     * Stores null as it is; only getUsername turns it into an empty string.
     */
    public void setUsername(String value) {
        values.put("username", value);
    }

    /** The password, empty when there is none. */
    public String getPassword() {
        String value = values.getAsString("password");
        return value != null ? value : "";
    }

    public void setPassword(String value) {
        values.put("password", value);
    }

    /**
     * Null when no key id is stored; SshKeyDBAdapter matches this column against key ids.
     */
    public Long getSshKeyId() {
        return getLong("ssh_key_id");
    }

    public void setSshKeyId(Long value) {
        values.put("ssh_key_id", value);
    }
}
