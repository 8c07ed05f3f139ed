/*
 * Sorts snippets by id from highest to lowest by comparing the second id with the first; ids 5 and
 * 9 sort as 9, 5.
 */
package app.adapters;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.Comparator;

public class SnippetIdComparator implements Comparator<SnippetItem> {
    @Override
    public int compare(SnippetItem snippet1, SnippetItem snippet2) {
        return Long.valueOf(snippet2.getId()).compareTo(Long.valueOf(snippet1.getId()));
    }
}
