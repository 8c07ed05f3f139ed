package com.server.auditor.ssh.client.fragments.connection

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.SshServer

@RunWith(RobolectricTestRunner::class)
class NewConnectionFlowTest {

    private val server = SshServer().addPasswordUser("alice", "secret")
    private lateinit var activity: FragmentActivity
    private lateinit var dialog: NewConnectionFlowDialog

    @Before
    fun start() {
        val port = server.start()
        val hostId = AppComponents.getInstance().hostDBRepository.addHost(
            Host("lab", SshServer.HOST, SshProperties(port, null, null), null, null, null, false), null, null)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dialog = NewConnectionFlowDialog.newInstance(AppComponents.getInstance().hostDBRepository.getHostById(hostId))
        dialog.show(activity.supportFragmentManager, NewConnectionFlowDialog.TAG)
    }

    @After
    fun stop() {
        SessionManager.getInstance().closeAllSessions()
        server.stop()
    }

    private fun <T : View> view(id: Int): T? = dialog.binding.stepContainer.findViewById(id)

    private fun waitFor(id: Int): View {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            view<View>(id)?.takeIf { it.isShown }?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no step with ${activity.resources.getResourceEntryName(id)}")
    }

    private fun type(id: Int, text: String) = (waitFor(id) as TextView).setText(text)

    private fun history() = AppComponents.getInstance().historyDBAdapter.getItemList(null).map { it.connectionStatus }

    @Test
    fun usernameFingerprintAndPasswordConnectAndAWrongPasswordFails() {
        type(R.id.username_input_field, "alice")
        waitFor(R.id.continue_button).performClick()
        waitFor(R.id.accept_button).performClick()
        type(R.id.password_input_field, "secret")
        val password = view<TextView>(R.id.password_input_field)!!
        waitFor(R.id.first_button).performClick()
        assertEquals("••••••", password.text.toString())

        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == TerminalActivity::class.java.name }?.let {
                assertTrue("auth alice password" in server.log)
                assertEquals(1, AppComponents.getInstance().knownHostsDBAdapter.getItemList(null).size)
                assertEquals(listOf("success"), history())
                return@usernameFingerprintAndPasswordConnectAndAWrongPasswordFails.also { wrongPassword() }
            }
            Thread.sleep(25)
        }
        throw AssertionError("no terminal")
    }

    private fun wrongPassword() {
        dialog = NewConnectionFlowDialog.newInstance(dialog.requireArguments().getSerializable("connection") as Host)
        dialog.show(activity.supportFragmentManager, "again")
        type(R.id.username_input_field, "alice")
        waitFor(R.id.continue_button).performClick()
        type(R.id.password_input_field, "nope")
        waitFor(R.id.first_button).performClick()
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (history().size == 2) {
                assertEquals(listOf("success", "failed"), history())
                return
            }
            Thread.sleep(25)
        }
        throw AssertionError("no failure")
    }
}
