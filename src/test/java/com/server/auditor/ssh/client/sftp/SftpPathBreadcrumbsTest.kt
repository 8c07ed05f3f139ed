/*
 * Tests SftpPathBreadcrumbs attached to a bare FrameLayout. setPath fills the sftp_path_items
 * container, crumbs reads the folder_name text of each child, and clicks on children reach the
 * listener, which records each selected path.
 */
package com.server.auditor.ssh.client.sftp

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.server.auditor.ssh.client.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SftpPathBreadcrumbsTest {

    private val selected = mutableListOf<String>()
    private val root = FrameLayout(RuntimeEnvironment.getApplication())
    private val breadcrumbs = SftpPathBreadcrumbs(root.context, object : SftpPathListener {
        override fun onPathSelected(path: String) { selected += path }
    }).also { it.attachTo(root) }
    private val items get() = root.findViewById<LinearLayout>(R.id.sftp_path_items)

    /**
     * mapNotNull skips children without a folder_name view, which is why three children yield two
     * crumbs below.
     */
    private fun crumbs() = (0 until items.childCount).mapNotNull { items.getChildAt(it).findViewById<TextView>(R.id.folder_name)?.text?.toString() }

    @Test
    fun aPathShowsOneCrumbPerFolderAndATapSelectsThePathUpToIt() {
        // The "x:" prefix is not shown as a crumb, and the path selected from the first crumb is
        // "/home" without it.
        breadcrumbs.setPath("x:/home/al")
        assertEquals(listOf("home", "al"), crumbs())
        assertEquals(3, items.childCount)

        items.getChildAt(0).performClick()
        assertEquals(listOf("/home"), selected)
    }

    @Test
    fun anAbsolutePathHasNoEmptyFirstCrumbAndTheCurrentFolderIsNotReselected() {
        breadcrumbs.setPath("/home/al/")
        assertEquals(listOf("home", "al"), crumbs())

        // Child 2 is the current folder, so its click records nothing; only the click on "home"
        // adds a path.
        items.getChildAt(2).performClick()
        items.getChildAt(0).performClick()
        assertEquals(listOf("/home"), selected)
    }

    @Test
    fun theRootShowsNoCrumbs() {
        breadcrumbs.setPath("/")
        // The root "/" leaves the container with no children at all.
        assertEquals(0, items.childCount)
    }
}
