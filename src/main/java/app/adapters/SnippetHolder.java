/*
 * Holds one snippet item in a final public field set once by the constructor.
 */
package app.adapters;

import com.server.auditor.ssh.client.models.SnippetItem;

public final class SnippetHolder {
    public final SnippetItem snippet;

    public SnippetHolder(SnippetItem snippet) {
        this.snippet = snippet;
    }
}
