/*
 * One stored command string, kept in the command column.
 */
package com.server.auditor.ssh.client.database.models;

public class CompletionDBModel extends DbModelAbstract {

    public String getCommand() {
        return values.getAsString("command");
    }

    public void setCommand(String value) {
        values.put("command", value);
    }
}
