/*
 * Robolectric tests of two snippet list rules: the orders the two title comparators produce, and
 * how EmptyViewController shows the empty view, the query text and the team text.
 */
package app.adapters

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.SnippetItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.EmptyViewController

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * Builds items with ids 0, 1 and 2 for the titles "b", "A" and "c", then returns the titles in
     * the order the comparator sorts them.
     */
    private fun titles(comparator: Comparator<SnippetItem>) =
        listOf("b", "A", "c").mapIndexed { i, t -> SnippetItem(i.toLong(), t, "") }.sortedWith(comparator).map { it.title }

    @Test
    fun snippetsSortByTitleEitherWayIgnoringCase() {
        // SnippetTitleComparator must yield c, b, A, and SnippetTitleComparator2 must yield A, b,
        // c.
        assertEquals(listOf("c", "b", "A"), titles(SnippetTitleComparator()))
        assertEquals(listOf("A", "b", "c"), titles(SnippetTitleComparator2()))
    }

    @Test
    fun aSearchWithNoResultsHighlightsTheQueryAndTheTeamTextOnlyShowsForTeamSnippets() {
        val context = RuntimeEnvironment.getApplication()
        val root = LayoutInflater.from(context).inflate(R.layout.snippet_selection_fragment, null)
        val emptyView = root.findViewById<View>(R.id.empty_view)
        val query = TextView(context)
        val controller = EmptyViewController()
        controller.bindView(emptyView)
        controller.setQueryTextView(query)

        // With the query "abc", the empty view is hidden and the query view is shown, and the last
        // ForegroundColorSpan in its text must cover exactly "abc".
        controller.updateVisibility(true, false, "abc")
        assertEquals(View.GONE, emptyView.visibility)
        assertEquals(View.VISIBLE, query.visibility)
        val text = query.text as Spanned
        val highlight = text.getSpans(0, text.length, ForegroundColorSpan::class.java).last()
        assertEquals("abc", text.subSequence(text.getSpanStart(highlight), text.getSpanEnd(highlight)).toString())

        val team = root.findViewById<View>(R.id.no_team_snippets_text)
        // Only the second flag changes between these calls: false hides no_team_snippets_text, and
        // true shows it.
        controller.updateVisibility(true, false, null)
        assertEquals(View.GONE, team.visibility)
        controller.updateVisibility(true, true, null)
        assertEquals(View.VISIBLE, team.visibility)
    }
}
