package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

/**
 * A snippet as the snippet screens show it: its title and the script it runs.
 */
public class SnippetItem {
    private final long id;
    private final String title;
    private final String script;

    public SnippetItem(long id, String title, String script) {
        this.id = id;
        this.title = title;
        this.script = script;
    }

    public SnippetItem(SnippetDBModel model) {
        this(model.getIdInDatabase(), model.getTitle(), model.getScript());
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getScript() {
        return script;
    }
}
