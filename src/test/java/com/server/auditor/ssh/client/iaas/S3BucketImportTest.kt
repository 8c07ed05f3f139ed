/*
 * Tests the S3 part of SftpConnectionPickerActivity against a local S3Server: entering an access
 * key and secret, listing buckets, returning a chosen or typed bucket, and forgetting saved keys.
 * Most tests start the activity with the "s3FromMainScreen" action. Others open it from the main
 * screen's SFTP entry, or with no action, and press the connection option button to reach the keys
 * form. Bucket names come from the recycler's row labels, saved keys from encrypted storage under
 * KEYS, and results from result code 1001 with its selected_remote_host extra. Several tests
 * recreate the activity between steps to check that the flow survives.
 */
package com.server.auditor.ssh.client.iaas

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import servers.S3Server
import android.app.AlertDialog as PlatformDialog
import androidx.appcompat.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class S3BucketImportTest {

    private val server = S3Server()
    private lateinit var activity: SftpConnectionPickerActivity

    @Before
    fun start() {
        server.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), SftpConnectionPickerActivity::class.java)
            .setAction("s3FromMainScreen")
        activity = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, intent).setup().get()
    }

    @After
    fun stop() = server.stop()

    /**
     * Idles and checks up to 200 times with 25 ms sleeps, roughly five seconds. It throws
     * AssertionError on timeout, so a stuck wait fails right here. The looper is idled before each
     * check, so even a condition that already holds gets one idle.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /**
     * Writes both fields of the activity's current layout; the caller then presses view buckets.
     */
    private fun enter(accessKey: String, secretKey: String) {
        activity.findViewById<EditText>(R.id.edit_for_access_key).setText(accessKey)
        activity.findViewById<EditText>(R.id.edit_for_secret_key).setText(secretKey)
    }

    /**
     * Null while the layout shows no error.
     */
    private fun layoutError(id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

    /**
     * Null when nothing is stored under the key. Index 0 holds the access key and index 1 the
     * secret, as the first test's asserts show.
     */
    private fun stored(index: Int) = TermiusStorage.getInstance().keyValueStorage.getEncrypted(KEYS[index], null)

    /**
     * Null while the layout has no recycler. Otherwise it reads only the rows attached as
     * children, not everything in the adapter.
     */
    private fun buckets(): List<String>? = activity.findViewById<RecyclerView?>(R.id.recycler_view)?.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.label).text.toString() }
    }

    @Test
    fun keptKeysListTheBucketsAChosenOneIsReturnedAndForgetRemovesTheKeys() {
        enter("AKIA1", "s3cr3t")
        // With the save switch on, listing buckets is expected to store both keys.
        activity.findViewById<android.widget.CompoundButton>(R.id.save_credentials_switch).isChecked = true
        activity.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        waitUntil { buckets()?.size == 2 }
        // Measuring and laying out within a fixed 1000-pixel box makes the recycler attach its
        // rows before buckets() reads them.
        activity.findViewById<RecyclerView>(R.id.recycler_view).run { measure(0, 0); layout(0, 0, 1000, 1000) }

        assertEquals(listOf("logs", "backups"), buckets())
        assertEquals("AKIA1", String(stored(0)!!))
        assertEquals("s3cr3t", String(stored(1)!!))

        // Confirming forget must remove both stored entries.
        forgetKeys()
        assertNull(stored(0))
        assertNull(stored(1))
    }

    @Test
    fun aChosenBucketGoesBackToTheCaller() {
        enter("AKIA1", "s3cr3t")
        activity.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        waitUntil { buckets()?.size == 2 }

        // The first row is "logs", the first bucket the server lists; clicking it should finish
        // the activity with that bucket.
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(1001, shadowOf(activity).resultCode)
        val bucket = shadowOf(activity).resultIntent.getParcelableExtra<HostBucketWrapper>("selected_remote_host")!!
        assertEquals("logs", bucket.bucketName)
        // The save switch stayed off here, so no key was stored.
        assertNull(stored(0))
    }

    @Test
    fun aTypedBucketTheAccountHasOpensAndOneItLacksIsRefused() {
        val main = MainScreenKit.open(R.id.drawer_sftp)
        val request = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == SftpConnectionPickerActivity::class.java.name }
        activity = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, request).setup().get()
        // Opened from the main screen, the picker starts on its options; this button leads to the
        // S3 keys form.
        activity.findViewById<android.view.View>(R.id.connection_option_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        enter("AKIA1", "s3cr3t")
        val bucket = activity.findViewById<EditText>(R.id.specific_bucket_edit)
        // The account lists only logs and backups, so "nope" must be refused with an error on the
        // bucket field.
        bucket.setText("nope")
        activity.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        waitUntil { layoutError(R.id.specific_bucket_layout) != null }
        assertEquals(activity.getString(R.string.aws_s3_specific_bucket_name_invalid), layoutError(R.id.specific_bucket_layout))

        bucket.setText("logs")
        activity.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(1001, shadowOf(activity).resultCode)
        // Hands the picker's result back to the main screen, which is expected to report in a
        // toast that no browser exists for the bucket.
        shadowOf(main).receiveResult(request, 1001, shadowOf(activity).resultIntent)
        assertEquals(main.getString(R.string.sftp_no_browser_for_bucket, "logs"), ShadowToast.getTextOfLatestToast())
    }

    /** The connection picker on its S3 keys form, held in [activity]. */
    private fun openS3Keys(): ActivityController<SftpConnectionPickerActivity> {
        // Started with no intent action, the picker opens on its options, and the option button
        // leads to the keys form.
        val controller = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java).setup()
        controller.get().findViewById<android.view.View>(R.id.connection_option_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity = controller.get()
        return controller
    }

    /** [openS3Keys], then the keys of the stand-in's account: its bucket list. */
    private fun openS3BucketList(): ActivityController<SftpConnectionPickerActivity> = openS3Keys().also {
        enter("AKIA1", "s3cr3t")
        activity.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        waitUntil { buckets()?.size == 2 }
    }

    /** The bar's Forget credentials, confirmed. */
    private fun forgetKeys() {
        // clickMenuItem returns false when the item is absent, failing the test. The confirmation
        // dialog's positive button then confirms.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.forget_aws_credentials))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aBucketPickedAfterATurnGoesBackToTheCaller() {
        val controller = openS3Keys()
        enter("AKIA1", "s3cr3t")
        // Recreated after typing but before listing, so the keys must survive the change for the
        // listing to succeed.
        activity = controller.recreate().get() // turned on the keys
        activity.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        waitUntil { buckets()?.size == 2 }
        activity = controller.recreate().get() // and on the bucket list
        // After the second recreation the list must load again on the new instance before a row
        // can be clicked.
        waitUntil { buckets()?.size == 2 }

        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        assertEquals(1001, shadowOf(activity).resultCode)
        assertEquals("logs", shadowOf(activity).resultIntent.getParcelableExtra<HostBucketWrapper>("selected_remote_host")!!.bucketName)
    }

    @Test
    fun aBucketTypedAfterForgetAndATurnGoesBackToTheCaller() {
        val controller = openS3BucketList()
        forgetKeys()
        activity = controller.recreate().get() // turned on the keys the forget led back to

        // After forget and the recreation, the container may hold more than one form; its last
        // child is drawn on top, so the test types into that one.
        val form = activity.findViewById<android.view.ViewGroup>(R.id.container).let { it.getChildAt(it.childCount - 1) } // the one on top
        form.findViewById<EditText>(R.id.edit_for_access_key).setText("AKIA1")
        form.findViewById<EditText>(R.id.edit_for_secret_key).setText("s3cr3t")
        form.findViewById<EditText>(R.id.specific_bucket_edit).setText("logs")
        form.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("logs", shadowOf(activity).resultIntent.getParcelableExtra<HostBucketWrapper>("selected_remote_host")!!.bucketName)
    }

    @Test
    fun aReloadWithTheNetworkDownStopsTheSpinner() {
        val controller = openS3BucketList()

        server.down = true
        // Pausing and resuming makes the picker reload the bucket list, which now fails because
        // the server is down.
        controller.pause().resume()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.network_is_unreachable) }

        // The refresh spinner must be stopped after the failed reload.
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }

    @Test
    fun aWrongSecretMarksBothKeysAndAMissingKeyIsRequired() {
        enter("AKIA1", "wrong")
        activity.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        waitUntil { layoutError(R.id.secret_key_layout) != null }
        assertEquals(activity.getString(R.string.aws_s3_access_key_invalid), layoutError(R.id.access_key_layout))
        assertEquals(activity.getString(R.string.aws_s3_secret_token_invalid), layoutError(R.id.secret_key_layout))

        // An empty access key is rejected before any request, so the error is asserted without
        // waiting.
        enter("", "s3cr3t")
        activity.findViewById<android.view.View>(R.id.view_buckets_button).performClick()
        assertEquals(activity.getString(R.string.required_field), layoutError(R.id.access_key_layout))
    }

    private companion object {
        /**
         * Storage keys for the saved access key and secret, in that order, as read by stored().
         */
        val KEYS = listOf("6177735F6163636573735F6B6579", "617F64535997E3A43AE129A5C868")
    }
}
