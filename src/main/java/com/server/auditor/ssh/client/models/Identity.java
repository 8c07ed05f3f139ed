package com.server.auditor.ssh.client.models;

import java.io.Serializable;

/**
 * The credentials of a connection: a username with a password and/or an SSH key. An identity with
 * no id (0) is not stored yet; saving it adds a new identities row.
 */
public class Identity implements Serializable {

    private Long id;
    private String title;
    private String username;
    private String password;
    private Long sshKeyId;
    private boolean shared;

    public Identity() {
    }

    public Identity(Long id, String title, String username, String password, Long sshKeyId, boolean shared) {
        this.id = id;
        this.title = title;
        this.username = username;
        this.password = password;
        this.sshKeyId = sshKeyId;
        this.shared = shared;
    }

    public long getId() {
        return id != null ? id : 0L;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The title, or the username when the identity has no title. */
    public String getTitle() {
        return title != null && !title.isEmpty() ? title : username;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getSshKeyId() {
        return sshKeyId;
    }

    public void setSshKeyId(Long sshKeyId) {
        this.sshKeyId = sshKeyId;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
