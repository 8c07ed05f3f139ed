/*
 * Robolectric tests of the SFTP connection picker. Hosts and groups are seeded through the
 * database adapters, the picker's list is read back as row titles, and rows are clicked to open a
 * group and pick a host. The first test follows the round trip from the main screen's SFTP drawer
 * item to the picker and back, checking that a result with code 1001 opens the new-connection
 * dialog. The second checks that leaving the S3 import form with back restores the host list and
 * that picking still works afterwards. MainScreenKit.idle runs after each click so queued UI work
 * is done before the next assertion.
 */
package com.server.auditor.ssh.client.sftp

import android.content.Intent
import com.amazonaws.services.s3.model.Bucket
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import org.robolectric.shadows.ShadowToast
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.navigation.MainScreenKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SftpConnectionPickerTest {

    /**
     * Both helpers read rows through MainScreenKit.list. titles casts every child to TextView, so
     * it holds only while each row view is a TextView, and it sees only children currently laid
     * out.
     */
    private fun SftpConnectionPickerActivity.rows(): RecyclerView = MainScreenKit.list(this, R.id.connections_list)

    private fun SftpConnectionPickerActivity.titles() = rows().let { list ->
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun aHostChosenInAGroupOpensTheConnectionWizard() {
        val components = AppComponents.getInstance()
        // "db" gets the new group's id and so is listed only inside "prod", while "web" has no
        // group and sits beside the group at the top level.
        val groupId = components.groupDBAdapter.add(GroupDBModel("prod"))
        components.hostDBAdapter.add(HostDBModel().apply { title = "db"; address = "10.0.0.5"; setGroupId(groupId) })
        components.hostDBAdapter.add(HostDBModel().apply { title = "web"; address = "10.0.0.6" })

        val main = MainScreenKit.open(R.id.drawer_sftp)
        // Started activities are drained one by one until the picker's intent appears. first
        // throws if none matches before the sequence ends. The same intent later builds the picker
        // and carries its result back.
        val request = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == SftpConnectionPickerActivity::class.java.name }
        val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, request).setup().get()
        MainScreenKit.idle()
        // At the top level the group row comes before the ungrouped host.
        assertEquals(listOf("prod", "web"), picker.titles())

        // Clicking the group opens it, so its single host becomes row 0, and clicking that row
        // picks the host.
        picker.rows().getChildAt(0).performClick()
        MainScreenKit.idle()
        assertEquals(listOf("db"), picker.titles())
        picker.rows().getChildAt(0).performClick()
        MainScreenKit.idle()

        assertTrue(picker.isFinishing)
        // The picker finishes with code 1001 and puts the chosen host under "selected_remote_host"
        // as a Serializable Connection whose alias is the host title.
        assertEquals(1001, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        assertEquals("db", (result.getSerializableExtra("selected_remote_host") as Connection).alias)
        // The result is handed to the main screen by hand, with the same request intent and code.
        shadowOf(main).receiveResult(request, 1001, result)
        MainScreenKit.idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag(NewConnectionFlowDialog.TAG) is NewConnectionFlowDialog)

        // a bucket of the S3 import is told, not dropped: no SFTP browser here opens it
        val bucket = HostBucketWrapper(SftpFragment.S3Connection("AKIA1", "s3cr3t", Bucket("logs"), "us-east-1"))
        // Only the type of the extra differs from the host result above, and the toast text names
        // the bucket, "logs".
        shadowOf(main).receiveResult(request, 1001, Intent().putExtra("selected_remote_host", bucket))
        assertEquals("This build has no SFTP browser to open the bucket logs in", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backFromTheS3ImportShowsAWorkingHostList() {
        AppComponents.getInstance().hostDBAdapter.add(HostDBModel().apply { title = "web"; address = "10.0.0.6" })
        // Built without an intent, unlike the picker in the first test.
        val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java).setup().get()
        MainScreenKit.idle()

        // The option button opens the S3 import form, recognised here by its access key field.
        picker.findViewById<View>(R.id.connection_option_button).performClick()
        MainScreenKit.idle()
        assertNotNull(picker.findViewById<View>(R.id.edit_for_access_key))
        picker.onBackPressedDispatcher.onBackPressed()
        MainScreenKit.idle()

        // After back, the title, the first path entry and the rows must all be restored, and the
        // form must open and close a second time.
        assertEquals("Choose a host", picker.findViewById<TextView>(R.id.screen_title).text.toString())
        assertEquals("All hosts", (picker.findViewById<ViewGroup>(R.id.path_container).getChildAt(0) as TextView).text.toString())
        assertEquals(listOf("web"), picker.titles())
        picker.findViewById<View>(R.id.connection_option_button).performClick()
        MainScreenKit.idle()
        assertNotNull(picker.findViewById<View>(R.id.edit_for_access_key))
        picker.onBackPressedDispatcher.onBackPressed()
        MainScreenKit.idle()
        // A row picked after two trips into the form still yields result code 1001.
        picker.rows().getChildAt(0).performClick()
        MainScreenKit.idle()
        assertEquals(1001, shadowOf(picker).resultCode)
    }
}
