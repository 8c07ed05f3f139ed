package sharing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.CredentialsSharingActivity
import com.server.auditor.ssh.client.navigation.GroupSharingActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class SharingFragmentTest {

    private val server = CloudApiServer()
    private val app = AppComponents.getInstance()
    private lateinit var prod: GroupDBModel

    @Before
    fun setUp() {
        server.start()
        TermiusStorage.getInstance().apiKey = ApiKey("ann", server.addKey("ann"))
        listOf("ann", "bob").forEach { server.teams[it] = mapOf("id" to 7, "name" to "Ops team") }
        prod = GroupDBModel("Prod").also(app.groupDBAdapter::putItem)
        listOf("h1", "h2").forEach { title -> app.hostDBAdapter.putItem(HostDBModel().apply { this.title = title; groupId = prod.idInDatabase }) }
    }

    @After
    fun tearDown() = server.stop()

    private fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Main screen → Sharing → Prod → Share → Don't share credentials → Share; returns the sharing screen. */
    private fun shareProdWithoutCredentials(): GroupSharingActivity {
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        idleUntil { main.findViewById<ListView>(R.id.share_list)?.adapter?.count == 1 }
        val shareButton = main.findViewById<Button>(R.id.share_button)
        assertFalse(shareButton.isEnabled)
        val list = main.findViewById<ListView>(R.id.share_list)
        list.performItemClick(list, 0, 0)
        assertTrue(shareButton.isEnabled)
        shareButton.performClick()

        val sharing = Robolectric.buildActivity(GroupSharingActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        assertEquals("Prod", sharing.findViewById<TextView>(R.id.group_title).text.toString())
        idleUntil { sharing.supportFragmentManager.findFragmentByTag("CredentialsKindBottomSheetDialog") != null }
        val sheet = sharing.supportFragmentManager.findFragmentByTag("CredentialsKindBottomSheetDialog") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.do_not_share_credentials_layout).performClick()

        val credentialsIntent = shadowOf(sharing).nextStartedActivityForResult
        val credentials = Robolectric.buildActivity(CredentialsSharingActivity::class.java, credentialsIntent.intent).setup().get()
        idleUntil { credentials.title == credentials.getString(R.string.credentials_sharing_do_not_share_toolbar_title) }
        credentials.findViewById<Button>(R.id.share_button).performClick()
        idleUntil { credentials.isFinishing }
        shadowOf(sharing).receiveResult(credentialsIntent.intent, shadowOf(credentials).resultCode, shadowOf(credentials).resultIntent)
        return sharing
    }

    @Test
    fun sharingAGroupWithoutCredentialsSharesItAndItsHostsWithTheTeam() {
        val sharing = shareProdWithoutCredentials()
        idleUntil { sharing.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(sharing).resultCode)
        val group = app.groupDBAdapter.getItemByLocalId(prod.idInDatabase)
        assertTrue(group.isShared)
        assertEquals("no_credentials_sharing", group.credentialsMode)
        assertTrue(app.hostDBAdapter.getItemListWhichNotDeleted().all { it.isShared })
        val bobsSync = OkHttpClient().newCall(Request.Builder().url(System.getProperty(CloudApiServer.PROPERTY) + "api/v1/sync/")
            .header("Authorization", "DeviceToken ${server.addKey("bob")}").build()).execute().body!!.string()
        val groups = JsonParser.parseString(bobsSync).asJsonObject["groups"].asJsonObject["objects"].asJsonArray
        assertEquals("Prod", groups.single().asJsonObject["title"].asString)
    }

    @Test
    fun sharingWhileTheCloudIsDownShowsTheError() {
        server.stop()
        val sharing = shareProdWithoutCredentials()
        val error = sharing.findViewById<TextView>(R.id.sharing_error)
        idleUntil { error.visibility == View.VISIBLE }

        assertTrue(error.text.isNotEmpty())
        assertFalse(sharing.isFinishing)
    }
}
