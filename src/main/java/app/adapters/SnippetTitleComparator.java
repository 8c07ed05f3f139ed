/*
 * Compares snippet items by title alone; a null title on either item throws NullPointerException.
 */
package app.adapters;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.Comparator;

// Orders snippets by title, descending, ignoring case.
public class SnippetTitleComparator implements Comparator<SnippetItem> {

    @Override
    public int compare(SnippetItem snippetItem, SnippetItem t1) {
        String title1 = snippetItem.getTitle();
        String title2 = t1.getTitle();
        // Swapped operands give the order: for titles "b" and "a" this yields a negative value, so
        // "b" sorts first.
        return title2.compareToIgnoreCase(title1);
    }
}
