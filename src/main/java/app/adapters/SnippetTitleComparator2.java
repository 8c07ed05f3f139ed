/*
 * Sorts snippets alphabetically by title, ignoring case, so "beta" and "Beta" compare as equal; a
 * null title on either snippet throws NullPointerException.
 */
package app.adapters;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.Comparator;

public class SnippetTitleComparator2 implements Comparator<SnippetItem> {

    @Override
    public int compare(SnippetItem snippet1, SnippetItem snippet2) {

        String snippet1Title = snippet1.getTitle();
        String snippet2Title = snippet2.getTitle();

        return snippet1Title.compareToIgnoreCase(snippet2Title);
    }
}
