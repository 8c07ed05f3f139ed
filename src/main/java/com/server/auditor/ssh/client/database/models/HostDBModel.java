/*
 * One host: its title and address, and the ids of its group and of the SSH and telnet configs it
 * uses.
 */
package com.server.auditor.ssh.client.database.models;

public class HostDBModel extends DbModelAbstract {

    public String getTitle() {
        return values.getAsString("title");
    }

    public void setTitle(String value) {
        values.put("title", value);
    }

    public String getAddress() {
        return values.getAsString("address");
    }

    public void setAddress(String value) {
        values.put("address", value);
    }

    /**
     * Each of these id getters returns null, rather than 0, when its column is unset or null.
     */
    public Long getGroupId() {
        return getLong("group_id");
    }

    public void setGroupId(Long value) {
        values.put("group_id", value);
    }

    public Long getSshConfigId() {
        return getLong("ssh_config_id");
    }

    public void setSshConfigId(Long value) {
        values.put("ssh_config_id", value);
    }

    public Long getTelnetConfigId() {
        return getLong("telnet_config_id");
    }

    public void setTelnetConfigId(Long value) {
        values.put("telnet_config_id", value);
    }
}
