/*
 * A snippet package, kept only as its label.
 */
package com.server.auditor.ssh.client.database.models;

public class SnippetPackageDBModel extends DbModelAbstract {

    public String getLabel() {
        return values.getAsString("label");
    }

    public void setLabel(String value) {
        values.put("label", value);
    }
}
