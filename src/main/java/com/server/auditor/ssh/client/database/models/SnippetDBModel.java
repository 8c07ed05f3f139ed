/*
 * A snippet: a title, its script, and the id of the package it belongs to.
 */
package com.server.auditor.ssh.client.database.models;

public class SnippetDBModel extends DbModelAbstract {

    public String getTitle() {
        return values.getAsString("title");
    }

    public void setTitle(String value) {
        values.put("title", value);
    }

    public String getScript() {
        return values.getAsString("script");
    }

    public void setScript(String value) {
        values.put("script", value);
    }

    /**
     * Returns null when package_id is unset or null.
     */
    public Long getPackageId() {
        return getLong("package_id");
    }

    public void setPackageId(Long value) {
        values.put("package_id", value);
    }
}
