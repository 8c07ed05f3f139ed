package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;

/**
 * A snippet package (a named folder of snippets) as the snippet screens show it.
 */
public class PackageItem {
    private final long id;
    private final String label;

    public PackageItem(SnippetPackageDBModel model) {
        id = model.getIdInDatabase();
        label = model.getLabel();
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
