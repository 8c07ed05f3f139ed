/*
 * Shows a file path as a row of tappable folder crumbs inside a horizontal scroll view, and
 * reports the path a tapped crumb stands for. attachTo must run first because it fills the
 * lateinit views. Each call to setPath then splits the path into segments, rebuilds one view per
 * segment with dividers between them, and scrolls to the end. A tap sends the listener the path up
 * to that crumb, unless that path is already the current one.
 */
package com.server.auditor.ssh.client.sftp

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.server.auditor.ssh.client.R

class SftpPathBreadcrumbs(
    private val context: Context,
    private val listener: SftpPathListener?
) {
    companion object {
        private const val PATH_DELIMITER = "/"
    }

    private val pathSegments: ArrayList<String> = arrayListOf()
    private var currentPath = ""

    private lateinit var scrollView: HorizontalScrollView
    private lateinit var pathItemsLayout: LinearLayout

    private fun rebuildPathItems() {
        pathItemsLayout.removeAllViews()

        if (isRootPath()) {
            return
        }

        pathSegments.forEachIndexed { index, pathSegment ->
            val pathItemView = View.inflate(
                context, R.layout.sftp_path_item, null
            )
            pathItemView.findViewById<AppCompatTextView>(R.id.folder_name).apply {
                text = pathSegment
            }

            if (index != 0) {
                createDividerView()?.let { pathItemsLayout.addView(it) }
            }

            // The tag stores the segment index, which onPathItemSelected reads back to build that
            // crumb's path.
            pathItemView.tag = index
            pathItemView.setOnClickListener { onPathItemSelected(it) }

            pathItemsLayout.addView(pathItemView)
        }

        // Posted so it runs after the new crumbs are laid out and the layout's width is known;
        // scrolling to that width keeps the deepest folder in view.
        scrollView.post {
            ObjectAnimator.ofInt(
                scrollView, "scrollX", pathItemsLayout.width
            ).start()
        }
    }

    private fun onPathItemSelected(pathItemView: View) {
        val index = pathItemView.tag as Int
        var pathSegmentsUntilIndex = ""
        if (index >= 0) {
            // For example, segments ["a", "b", "c"] and a tap on index 1 give "/a/b"; if
            // currentPath is also "/a/b", no callback is made.
            for (i in 0..index) {
                pathSegmentsUntilIndex += "${PATH_DELIMITER}${pathSegments[i]}"
            }
        }
        val pathUntilIndex = pathSegmentsUntilIndex.trimEnd('/')
        if (currentPath != pathUntilIndex) {
            listener?.onPathSelected(pathSegmentsUntilIndex)
        }
    }

    private fun createDividerView(): View? = View.inflate(context, R.layout.sftp_path_divider_view, null)

    private fun setPathSegments(path: String) {
        pathSegments.clear()
        // Everything up to and including ":/" is dropped, e.g. "x:/a/b" splits into ["a", "b"];
        // empty segments (a leading "/") make no crumb.
        val headerIndex = path.indexOf(":/")
        val segmentPath = with(headerIndex) {
            return@with if (headerIndex != -1) {
                path.substring(headerIndex + 2)
            } else path
        }
        @Suppress("MagicNumber")
        pathSegments.addAll(segmentPath.split(PATH_DELIMITER).filter { it.isNotEmpty() })
    }

    fun attachTo(root: ViewGroup) {
        scrollView = View.inflate(context, R.layout.sftp_path_view, root).findViewById(
            R.id.sftp_path_scroll_view
        )
        pathItemsLayout = root.findViewById(R.id.sftp_path_items)
    }

    fun setPath(path: String) {
        // Trailing slashes are trimmed, so "/a/b/" and "/a/b" give the same crumbs and compare
        // equal when a crumb is tapped.
        currentPath = path.trimEnd('/')
        setPathSegments(currentPath)
        rebuildPathItems()
    }

    private fun isRootPath() = pathSegments.size == 1 && pathSegments[0].isEmpty()

}
