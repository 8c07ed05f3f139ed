/*
 * Exercises the new-connection wizard dialog end to end under Robolectric, against in-process SSH
 * and Telnet servers. Each test stores a host through hostDBRepository and opens the dialog for
 * it, either directly through open or by tapping a History row on the main screen. Steps are then
 * driven by finding views inside the dialog's step container and polling the main looper until a
 * view is shown. A connection counts as made when a TerminalActivity start intent appears, and a
 * failure shows as a "failed" history row; server logs confirm which auth method was used. The SSH
 * server is started per test instance and stopped, with all sessions, after each test.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.Manifest
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel
import com.server.auditor.ssh.client.database.models.HistoryDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.models.properties.TelnetProperties
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyEncryptionContext
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import servers.SshServer
import servers.TelnetServer
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator

@RunWith(RobolectricTestRunner::class)
class NewConnectionFlowTest {

    /**
     * Only "alice" with password "secret" exists at first; tests add key-based and interactive
     * users to the same server as they need them.
     */
    private val server = SshServer().addPasswordUser("alice", "secret")
    /**
     * start returns the listening port, which is the default port for hosts created by addHost and
     * open.
     */
    private val port = server.start()
    /**
     * Kept as var because openFromHistory replaces it with the main screen, so later waits,
     * resource lookups and intent checks use the activity that actually hosts the dialog.
     */
    private var activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private lateinit var dialog: NewConnectionFlowDialog

    @After
    fun stop() {
        SessionManager.getInstance().closeAllSessions()
        server.stop()
    }

    /** The wizard's steps for alice, the host key accepted, with a wrong password. */
    private fun aliceWithAWrongPassword() {
        type(R.id.username_input_field, "alice")
        waitFor(R.id.continue_button).performClick()
        waitFor(R.id.accept_button).performClick()
        type(R.id.password_input_field, "nope")
        // first_button submits the password, which fails because the server expects "secret".
        waitFor(R.id.first_button).performClick()
    }

    /**
     * Returns the new host's id; a null port or an empty address leaves that field unset on the
     * host, which is what makes the wizard ask for it.
     */
    private fun addHost(identity: Identity? = null, port: Int? = this.port, address: String = SshServer.HOST) = AppComponents.getInstance().hostDBRepository
        .addHost(Host("lab", address, SshProperties(port, identity, null), null, null, null, false), null, null)

    private fun open(identity: Identity? = null, port: Int? = this.port, address: String = SshServer.HOST, onHost: (Long) -> Unit = {}) {
        // onHost receives the new id before the dialog is built, so a test can link rows to the
        // host, such as a startup snippet, before the wizard reads it.
        val hostId = addHost(identity, port, address).also(onHost)
        // The dialog gets the host as read back from the repository; each open adds a new host, so
        // the tag ending in its id stays distinct across repeated opens in one test.
        dialog = NewConnectionFlowDialog.newInstance(AppComponents.getInstance().hostDBRepository.getHostById(hostId))
        dialog.show(activity.supportFragmentManager, NewConnectionFlowDialog.TAG + hostId)
    }

    /** Main screen, History, the past connection to "lab": the wizard opens. */
    private fun openFromHistory() {
        val hostId = addHost()
        // Seeds one successful history row so History lists "lab"; historyAfterSeed drops this
        // row, since it comes first in the adapter's list.
        AppComponents.getInstance().historyDBAdapter.add(HistoryDBModel().apply { setHostId(hostId); title = "lab"; connectionStatus = "success" })
        val main = MainScreenKit.open(R.id.drawer_history)
        MainScreenKit.waitFor { MainScreenKit.views(MainScreenKit.list(main)).any { it is TextView && it.text.toString() == "lab" } }
        // Clicking the row whose text reads "lab" is what opens the wizard from the main screen.
        val list = MainScreenKit.list(main)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> MainScreenKit.views(row).any { it is TextView && it.text.toString() == "lab" } }.performClick()
        MainScreenKit.idle()
        activity = main
        // The wizard opened from History is looked up by the bare TAG, unlike open's tag with the
        // host id.
        dialog = main.supportFragmentManager.findFragmentByTag(NewConnectionFlowDialog.TAG) as NewConnectionFlowDialog
    }

    private fun historyAfterSeed() = history().drop(1)

    private fun <T : View> view(id: Int): T? = dialog.binding.stepContainer.findViewById(id)

    /**
     * Up to 400 rounds of idling the main looper and sleeping 25 ms, about 10 seconds, because
     * connection work finishes off the main thread; it throws an AssertionError naming what was
     * awaited.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun waitFor(id: Int): View {
        // isShown requires the view and all its ancestors to be visible, so a view left in a
        // hidden step does not count; the resource entry name labels a timeout.
        waitUntil(activity.resources.getResourceEntryName(id)) { view<View>(id)?.isShown == true }
        return view(id)!!
    }

    /**
     * setText runs the field's TextWatchers just as typing would, which is what triggers the port
     * validation in later tests.
     */
    private fun type(id: Int, text: String) = (waitFor(id) as TextView).setText(text)

    private fun history() = AppComponents.getInstance().historyDBAdapter.getItemList(null).map { it.connectionStatus }

    private fun waitForTerminal() = waitUntil("the terminal") {
        // nextStartedActivity hands out started intents one at a time until null, and any stops at
        // the first TerminalActivity; intents read here are consumed and do not show up in later
        // waits.
        generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == TerminalActivity::class.java.name }
    }

    @Test
    fun usernameFingerprintAndPasswordConnectAndAWrongPasswordFailsThenConnectsAgain() {
        openFromHistory()
        // the dialog takes most of the screen's width, not the step icon's
        assertTrue(dialog.requireDialog().window!!.decorView.width > activity.window.decorView.width * 3 / 4)
        type(R.id.username_input_field, "alice")
        waitFor(R.id.continue_button).performClick()
        waitFor(R.id.accept_button).performClick()
        type(R.id.password_input_field, "secret")
        // The field is captured before the submit so its masked text can be checked after the step
        // moves on.
        val password = view<TextView>(R.id.password_input_field)!!
        waitFor(R.id.first_button).performClick()
        // The six-character "secret" shows as six bullets once it is submitted.
        assertEquals("••••••", password.text.toString())
        waitForTerminal()
        assertTrue("auth alice password" in server.log)
        // Accepting the fingerprint stored exactly one known host, which is why the next attempts
        // never wait for accept_button.
        assertEquals(1, AppComponents.getInstance().knownHostsDBAdapter.getItemList(null).size)
        assertEquals(listOf("success"), historyAfterSeed())

        open()
        type(R.id.username_input_field, "alice")
        waitFor(R.id.continue_button).performClick()
        type(R.id.password_input_field, "nope")
        waitFor(R.id.first_button).performClick()
        // Waits for the failed row before asserting, because the failure is recorded off the main
        // thread.
        waitUntil("the failure") { historyAfterSeed().size == 2 }
        assertEquals(listOf("success", "failed"), historyAfterSeed())
        // Back on the failure closes the wizard, its screen stays
        waitFor(R.id.retry_button)
        // Back is sent to the dialog itself; it closes the wizard while the activity stays open.
        dialog.requireDialog().onBackPressed()
        MainScreenKit.idle()
        assertFalse(dialog.isAdded)
        assertFalse(activity.isFinishing)

        open()
        type(R.id.username_input_field, "alice")
        waitFor(R.id.continue_button).performClick()
        type(R.id.password_input_field, "nope")
        waitFor(R.id.first_button).performClick()
        // Retry returns to the password step inside the same wizard, so the field can be refilled
        // and first_button is already shown.
        waitFor(R.id.retry_button).performClick()
        type(R.id.password_input_field, "secret")
        view<View>(R.id.first_button)!!.performClick()
        waitForTerminal()
        // Two failures are recorded, one from the earlier attempt and one from this one before its
        // retry, followed by the retry's success.
        assertEquals(listOf("success", "failed", "failed", "success"), historyAfterSeed())
    }

    @Test
    fun aFailedAttemptShowsInHistoryAsTheWizardCloses() {
        openFromHistory()
        aliceWithAWrongPassword()
        waitFor(R.id.close_button).performClick()
        // the date header and both rows, without leaving History
        MainScreenKit.waitFor { MainScreenKit.list(activity).adapter!!.itemCount == 3 }
        assertEquals(3, MainScreenKit.list(activity).adapter!!.itemCount)
        assertEquals(listOf("success", "failed"), history())
    }

    @Test
    fun aProtocolPickedAfterConnectAgainIsTheOneTheHostKeeps() {
        val telnet = TelnetServer()
        val repository = AppComponents.getInstance().hostDBRepository
        // A host with both SSH and Telnet properties; the Telnet port comes from the Telnet
        // server's start.
        val hostId = repository.addHost(Host("lab", SshServer.HOST, SshProperties(port, null, null),
            TelnetProperties(telnet.start(), null), null, null, false), null, null)
        // Every wizard opened here uses the bare TAG and reads the host fresh from the repository,
        // so it sees what earlier runs saved.
        fun wizard() = NewConnectionFlowDialog.newInstance(repository.getHostById(hostId)).also {
            dialog = it
            it.show(activity.supportFragmentManager, NewConnectionFlowDialog.TAG)
        }
        fun keep(toggle: Int) {
            (waitFor(R.id.save_to_host_switch) as android.widget.CompoundButton).isChecked = true
            view<View>(toggle)!!.performClick()
        }

        wizard()
        // toggle_one is the SSH choice; it is saved to the host, then the password attempt fails.
        keep(R.id.toggle_one)
        aliceWithAWrongPassword()
        // Connect again offers the protocols the wizard read; Telnet, kept now, is stored again
        waitFor(R.id.retry_button).performClick()
        // After Connect again, the second toggle is picked and saved, and it connects over Telnet.
        keep(R.id.toggle_two)
        waitForTerminal()
        SessionManager.getInstance().closeAllSessions()

        // Keeping Telnet removed the host's SSH properties.
        assertNull(repository.getHostById(hostId).sshProperties)
        wizard()
        // With only Telnet left on the host, the new wizard reaches the terminal without any step
        // being clicked.
        waitForTerminal()
        // Both Telnet sessions, the retry and the second wizard, reached the Telnet server.
        assertEquals(listOf("connect", "connect"), telnet.log)
        telnet.stop()
    }

    @Test
    fun aPortOverTheRangeIsRefusedAndASavedPortIsStoredOnTheHost() {
        open(port = null)
        // 70000 is above 65535, the highest TCP port, so the field shows the incorrect-port error
        // and both continue buttons are disabled.
        type(R.id.port_input_field, "70000")
        assertEquals(activity.getString(R.string.error_incorrect_port), view<TextInputLayout>(R.id.port_input_layout)!!.error)
        assertFalse(view<View>(R.id.first_button)!!.isEnabled)
        assertFalse(view<View>(R.id.save_and_continue_button)!!.isEnabled)

        type(R.id.port_input_field, "2222")
        view<View>(R.id.save_and_continue_button)!!.performClick()
        waitFor(R.id.username_input_field)
        // Save and continue stored the port as the only SSH config row, and the wizard moved on to
        // the username step.
        assertEquals(listOf(2222), AppComponents.getInstance().sshConfigDBAdapter.getItemList(null).map { it.port })
    }

    @Test
    fun doneOnAPortOverTheRangeKeepsThePortStepAndStoresNothing() {
        open(port = null)
        val ports = { AppComponents.getInstance().sshConfigDBAdapter.getItemList(null).map { it.port } }
        // Snapshot of the stored ports, so the check below shows that Done added or changed none.
        val stored = ports()
        type(R.id.port_input_field, "70000")
        // IME Done on an invalid port neither saves it nor leaves the port step.
        view<TextView>(R.id.port_input_field)!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(stored, ports())
        assertTrue(view<View>(R.id.port_input_field)?.isShown == true)
    }

    @Test
    fun doneOnTheAddressWithAPortOverTheRangeKeepsThePortStepAndStoresNothing() {
        // An empty address makes the wizard ask for both the address and the port; Done is pressed
        // on the address field while the port is still invalid.
        open(port = null, address = "")
        type(R.id.port_input_field, "70000")
        type(R.id.host_input_field, SshServer.HOST)
        view<TextView>(R.id.host_input_field)!!.onEditorAction(EditorInfo.IME_ACTION_DONE)
        shadowOf(Looper.getMainLooper()).idle()
        // The host's address stays empty, so nothing was saved, and the port step is still shown.
        assertEquals("", AppComponents.getInstance().hostDBAdapter.getItemListWhichNotDeleted().single().address)
        assertTrue(view<View>(R.id.port_input_field)?.isShown == true)
    }

    @Test
    fun theWizardClosedWhileConnectingEndsTheAttempt() {
        // The identity carries alice's password, so the connection starts as soon as the dialog
        // opens, with no credential step.
        open(Identity(null, "alice", "alice", "secret", null, false))
        // One idle lets the connection attempt begin before the dialog is dismissed.
        shadowOf(Looper.getMainLooper()).idle()
        // closed before the engine asks about the host key
        dialog.dismiss()
        waitUntil("the failure") { history() == listOf("failed") }
        // Dismissing mid-connect records a failed attempt and leaves no open session.
        assertTrue(SessionManager.getInstance().getOpenSessions().isEmpty())
    }

    @Test
    fun aHostWithoutAnAddressAsksForItWithThePortAndAnIdentityCanBePicked() {
        // Stores one identity, "ops", with alice's credentials, so the identity list below has
        // exactly one row.
        AppComponents.getInstance().identityDBAdapter.add(IdentityDBModel().apply { title = "ops"; username = "alice"; password = "secret" })
        open(port = null, address = "")
        type(R.id.port_input_field, port.toString())
        type(R.id.host_input_field, SshServer.HOST)
        view<View>(R.id.save_and_continue_button)!!.performClick()
        // Save and continue wrote the typed address onto the single stored host.
        assertEquals(SshServer.HOST, AppComponents.getInstance().hostDBAdapter.getItemListWhichNotDeleted().single().address)

        // secondary_button leads to the identity list instead of typing a username.
        waitFor(R.id.secondary_button).performClick()
        val identities = waitFor(R.id.identities_list) as RecyclerView
        waitUntil("the identity") { identities.childCount == 1 }
        identities.getChildAt(0).performClick()
        waitFor(R.id.accept_button).performClick()
        waitForTerminal()
        // The server saw password auth for alice, the credentials of the picked identity.
        assertTrue("auth alice password" in server.log)
    }

    /** Bob's key on the server, stored here encrypted with "pp": its local id. */
    private fun bobsEncryptedKey(): Long {
        // A fresh 256-bit EC key pair; the server accepts its public half for bob.
        val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        server.addKeyUser("bob", keyPair.public)
        val privateKey = ByteArrayOutputStream().also {
            // The private key is written in OpenSSH format and encrypted with passphrase "pp"
            // using AES-256 in CTR mode.
            val encryption = OpenSSHKeyEncryptionContext().apply { password = "pp"; cipherName = "AES"; cipherType = "256"; cipherMode = "CTR" }
            OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(keyPair, "bob", encryption, it)
        }.toString()
        // Returns the local id of the stored key row, which the tests use for the identity and for
        // reading the row back.
        return AppComponents.getInstance().sshKeyDBAdapter.add(SshKeyDBModel().apply { label = "bob"; setPrivateKey(privateKey) })
    }

    @Test
    fun anEncryptedKeyConnectsWithItsPassphrase() {
        open(Identity(null, "bob", "bob", null, bobsEncryptedKey(), false))

        waitFor(R.id.accept_button).performClick()
        type(R.id.passphrase_input_field, "pp")
        val passphrase = view<TextView>(R.id.passphrase_input_field)!!
        view<View>(R.id.first_button)!!.performClick()
        // The two-character passphrase shows as two bullets after submission.
        assertEquals("••", passphrase.text.toString())
        waitForTerminal()
        assertTrue("auth bob publickey" in server.log)
    }

    @Test
    fun aPassphraseSavedAndContinuedIsStoredOnTheKey() {
        val keyId = bobsEncryptedKey()
        open(Identity(null, "bob", "bob", null, keyId, false))
        waitFor(R.id.accept_button).performClick()
        waitFor(R.id.passphrase_input_field)
        // Calls the presenter directly, as the save-and-continue action would, once the passphrase
        // step is shown.
        dialog.presenter.onPassphraseSaveAndContinueClicked("pp")
        waitForTerminal()
        // The passphrase used to connect was persisted on the key row.
        assertEquals("pp", AppComponents.getInstance().sshKeyDBAdapter.getItemByLocalId(keyId).passphrase)
    }

    @Test
    fun aWrongInteractiveAnswerIsAskedAgain() {
        // carol authenticates only through keyboard-interactive, with prompt "Code:" and the
        // answer "123456".
        server.addInteractiveUser("carol", "Code:", "123456")
        open(Identity(null, "carol", "carol", null, null, false))

        waitFor(R.id.accept_button).performClick()
        waitUntil("the prompt") { view<TextView>(R.id.prompt_view)?.text?.toString() == "Code:" }
        type(R.id.interactive_input_field, "000000")
        view<View>(R.id.send_button)!!.performClick()
        // A wrong answer brings the same prompt back with an empty, visible field, which this wait
        // detects.
        waitUntil("the prompt again") { view<TextView>(R.id.interactive_input_field)?.let { it.isShown && it.text.isEmpty() } == true }
        type(R.id.interactive_input_field, "123456")
        view<View>(R.id.send_button)!!.performClick()
        waitForTerminal()
        assertTrue("auth carol keyboard-interactive" in server.log)
    }

    @Test
    fun aBiometricKeySignsInOnceApprovedAndAnErrorClearsItsCryptoObject() {
        // Grants the biometric permission and makes the shadow BiometricManager report that
        // authentication is possible.
        shadowOf(activity.application).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        server.addKeyUser("dave", keyPair.public)
        val privateKey = ByteArrayOutputStream().also { OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(keyPair, "dave", null, it) }.toString()
        // An unencrypted key flagged isBiometric, so signing with it waits for the biometric
        // prompt.
        val keyId = AppComponents.getInstance().sshKeyDBAdapter.add(SshKeyDBModel().apply { label = "dave"; setPrivateKey(privateKey); isBiometric = true })
        val dave = Identity(null, "dave", "dave", null, keyId, false)
        open(dave)

        waitFor(R.id.accept_button).performClick()
        waitUntil("the prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // While the prompt is open, the app's storage holds a crypto object and no public-key auth
        // has reached the server yet.
        assertNotNull(TermiusStorage.getInstance().biometricCryptoObject)
        assertFalse("auth dave publickey" in server.log)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitForTerminal()
        assertTrue("auth dave publickey" in server.log)
        // A successful prompt signs in, and the crypto object is cleared afterwards.
        assertNull(TermiusStorage.getInstance().biometricCryptoObject)

        open(dave)
        waitUntil("the prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // Cancelling the prompt ends the attempt as failed and also clears the crypto object.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancel")
        waitUntil("the failure") { history().lastOrNull() == "failed" }
        assertNull(TermiusStorage.getInstance().biometricCryptoObject)
    }

    @Test
    fun aStartupSnippetWithAnUnsetVariableShowsTheSnippetErrorStep() {
        val components = AppComponents.getInstance()
        // The script holds the variable {{name}}, which has no value anywhere, so the startup
        // snippet cannot be filled in.
        val snippetId = components.snippetDBAdapter.add(SnippetDBModel().apply { title = "greet"; script = "echo {{name}}" })
        open(Identity(null, "alice", "alice", "secret", null, false)) { hostId ->
            components.snippetHostDBAdapter.add(SnippetHostDBModel().apply { setSnippetId(snippetId); setHostId(hostId) })
        }

        waitFor(R.id.accept_button).performClick()
        waitFor(R.id.action_button)
        // The error step shows the host's title in its heading, the snippet's title as the message
        // and its script as the footer.
        assertEquals("The startup snippet of lab has variables with no value, so it was not run", view<TextView>(R.id.title_text)!!.text.toString())
        assertEquals("greet", view<TextView>(R.id.message_text)!!.text.toString())
        assertEquals("echo {{name}}", view<TextView>(R.id.footer_text)!!.text.toString())
        view<View>(R.id.action_button)!!.performClick()
        waitForTerminal()
        // Continuing opens the terminal without running the snippet, so "echo" never reaches the
        // session output.
        assertFalse("echo" in SessionManager.getInstance().getOpenSessions().single().output)
    }

    @Test
    fun aHostWithSshAndTelnetAsksForTheProtocolFirstAndTelnetOpensTheTerminal() {
        val telnet = TelnetServer()
        val hostId = AppComponents.getInstance().hostDBRepository.addHost(Host("lab", SshServer.HOST,
            SshProperties(port, null, null), TelnetProperties(telnet.start(), null), null, null, false), null, null)
        fun openProtocolStep() {
            dialog = NewConnectionFlowDialog.newInstance(AppComponents.getInstance().hostDBRepository.getHostById(hostId))
            dialog.show(activity.supportFragmentManager, NewConnectionFlowDialog.TAG)
            // With both protocols on the host, the wizard starts at the protocol step, so waiting
            // for ssh_option confirms it.
            waitFor(R.id.ssh_option)
        }

        openProtocolStep()
        // The message names the host by its title and address.
        assertEquals("Choose how to connect to lab (${SshServer.HOST})", view<TextView>(R.id.message_text)!!.text.toString())
        view<View>(R.id.ssh_option)!!.performClick()
        waitFor(R.id.username_input_field)
        // Dismissed at the username step; the later history check shows that this left no history
        // row.
        dialog.dismiss()

        openProtocolStep()
        view<View>(R.id.telnet_option)!!.performClick()
        waitForTerminal()
        val session = SessionManager.getInstance().getOpenSessions().single()
        session.write("hi\n")
        // Whatever is written to the Telnet session comes back as output, which is waited for in
        // full.
        waitUntil("the echo") { session.output.toString() == "hi\n" }
        assertEquals(listOf("connect"), telnet.log)
        assertEquals(listOf("success"), history())
        telnet.stop()

        // the toggle under Save to host reads apart from its option, and keeps its protocol on the host
        openProtocolStep()
        // The option and its toggle carry different texts, "SSH" and "Use SSH".
        assertEquals(listOf("SSH", "Use SSH"), listOf(R.id.ssh_option, R.id.toggle_one).map { view<TextView>(it)!!.text.toString() })
        view<android.widget.CompoundButton>(R.id.save_to_host_switch)!!.isChecked = true
        view<View>(R.id.toggle_one)!!.performClick()
        waitFor(R.id.username_input_field)
        val host = AppComponents.getInstance().hostDBRepository.getHostById(hostId)
        assertNull(host.telnetProperties)
        // Saving SSH from the protocol step removed the Telnet properties and kept the host's SSH
        // port.
        assertEquals(port, host.sshProperties.port)
    }
}
