/*
 * A group of hosts: its title, its parent group, the SSH and telnet configs and credentials mode
 * it carries, and a host count held only in memory.
 */
package com.server.auditor.ssh.client.database.models;

public class GroupDBModel extends DbModelAbstract {

    /**
     * Lives outside values, so writing values never saves it; a new object holds 0 until
     * setCountAllNestedHosts is called.
     */
    private int countAllNestedHosts;

    /**
     * Leaves every column unset except the status and is_shared defaults that DbModelAbstract
     * sets.
     */
    public GroupDBModel() {
    }

    public GroupDBModel(String title) {
        setTitle(title);
    }

    /**
     * Null ids are put as null columns, and the matching getters then return null.
     */
    public GroupDBModel(String title, Long parentGroupId, Long sshConfigId, Long telnetConfigId) {
        setTitle(title);
        setParentGroupId(parentGroupId);
        setSshConfigId(sshConfigId);
        setTelnetConfigId(telnetConfigId);
    }

    /** Hosts of this group and of all its nested groups, as last counted; not stored. */
    public int getCountAllNestedHosts() {
        return countAllNestedHosts;
    }

    public void setCountAllNestedHosts(int count) {
        countAllNestedHosts = count;
    }

    public String getTitle() {
        return values.getAsString("title");
    }

    public void setTitle(String value) {
        values.put("title", value);
    }

    public Long getParentGroupId() {
        return getLong("parent_group_id");
    }

    public void setParentGroupId(Long value) {
        values.put("parent_group_id", value);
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

    public String getCredentialsMode() {
        return values.getAsString("credentials_mode");
    }

    public void setCredentialsMode(String value) {
        values.put("credentials_mode", value);
    }
}
