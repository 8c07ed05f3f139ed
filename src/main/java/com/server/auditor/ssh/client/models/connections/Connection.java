/*
 * Adds the outcome of the last connection attempt to the base connection settings: a status and an
 * error message. Both are set from outside through their setters. The constructor passes
 * everything else to BaseConnection unchanged.
 */
package com.server.auditor.ssh.client.models.connections;

import com.server.auditor.ssh.client.models.BaseConnection;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import history.OperationStatus;

/** A connection as it is made: its settings, and how its last attempt went. */
public class Connection extends BaseConnection {

    /**
     * Starts as unknown, so the getter returns a status even before any setter call.
     */
    private OperationStatus connectionStatus = OperationStatus.unknown;
    /**
     * Null until set; changing the status does not clear it.
     */
    private String errorMessage;

    public Connection(String alias, String host, SshProperties sshProperties,
                      TelnetProperties telnetProperties, LocalProperties localProperties) {
        super(alias, host, sshProperties, telnetProperties, localProperties);
    }

    public OperationStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(OperationStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
