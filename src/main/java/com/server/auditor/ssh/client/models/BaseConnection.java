package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.io.Serializable;

/**
 * Where and how to connect: a label, an address and the settings of each protocol the connection
 * offers (null when it doesn't). hostId is the local id of the stored host, null for one never
 * saved.
 */
public class BaseConnection implements Serializable {

    private Long hostId;
    private String alias;
    private String host;
    private SshProperties sshProperties;
    private TelnetProperties telnetProperties;
    private LocalProperties localProperties;

    public BaseConnection(String alias, String host, SshProperties sshProperties,
                          TelnetProperties telnetProperties, LocalProperties localProperties) {
        this.alias = alias;
        this.host = host;
        this.sshProperties = sshProperties;
        this.telnetProperties = telnetProperties;
        this.localProperties = localProperties;
    }

    public Long getHostId() {
        return hostId;
    }

    public void setHostId(Long hostId) {
        this.hostId = hostId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public SshProperties getSshProperties() {
        return sshProperties;
    }

    public void setSshProperties(SshProperties sshProperties) {
        this.sshProperties = sshProperties;
    }

    public TelnetProperties getTelnetProperties() {
        return telnetProperties;
    }

    public void setTelnetProperties(TelnetProperties telnetProperties) {
        this.telnetProperties = telnetProperties;
    }

    public LocalProperties getLocalProperties() {
        return localProperties;
    }

    public void setLocalProperties(LocalProperties localProperties) {
        this.localProperties = localProperties;
    }

    /** The label, or the address when the connection has no label. */
    public String getTitle() {
        return alias != null && !alias.isEmpty() ? alias : host;
    }
}
