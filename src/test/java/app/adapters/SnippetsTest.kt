/*
 * Robolectric tests driving the Snippets screen end to end. They cover listing packages and
 * snippets, picking a snippet to reach its Hosts and Terminals target tabs, running it over SSH
 * against SshServer, the biometric key prompt, the package editor, cloud sync through
 * CloudApiServer, and keeping state across a screen turn. Helpers seed the database through
 * AppComponents adapters, find rows by their text, and poll with waitFor and idle between actions.
 * tearDown closes every session and stops both servers.
 */
package app.adapters

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.MainScreenKit.idle
import com.server.auditor.ssh.client.navigation.MainScreenKit.views
import com.server.auditor.ssh.client.navigation.MainScreenKit.waitFor
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import android.widget.EditText
import android.app.Activity
import servers.CloudApiServer
import android.Manifest
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import servers.SshServer
import com.google.gson.JsonObject

@RunWith(RobolectricTestRunner::class)
class SnippetsTest {

    /**
     * Read from AppComponents.getInstance() on every access rather than stored once per test
     * instance.
     */
    private val components get() = AppComponents.getInstance()
    /**
     * Set by the tests that start an SSH server, so tearDown can stop it; it stays null otherwise.
     */
    private var server: SshServer? = null
    /**
     * Started only by the sync test, yet stopped in every tearDown.
     */
    private val cloud = CloudApiServer()

    @After
    fun tearDown() {
        // Closing all sessions also ends the telnet session that theSnippetRunsOnThePickedHost
        // opens.
        SessionManager.getInstance().closeAllSessions()
        server?.stop()
        cloud.stop()
    }

    /**
     * A null packageId adds the snippet at the top level, outside every package.
     */
    private fun snippet(title: String, script: String, packageId: Long? = null) =
        components.snippetDBAdapter.add(SnippetDBModel().apply { setTitle(title); setScript(script); setPackageId(packageId) })

    /** Package "ops" holding "uptime", and "df" outside it. */
    private fun seed() {
        // add returns the new package's id, which becomes the packageId of "uptime".
        val ops = components.snippetPackageDBAdapter.add(SnippetPackageDBModel().apply { label = "ops" })
        snippet("uptime", "uptime", ops)
        snippet("df", "df -h")
    }

    /**
     * Returns the texts of every header_text view under the main list, in the order views() yields
     * them; the tests expect packages and snippets here, such as ops, df.
     */
    private fun rowTitles(main: SshNavigationDrawerActivity) =
        views(MainScreenKit.list(main)).filter { it.id == R.id.header_text }.map { (it as TextView).text.toString() }

    /**
     * list defaults to the main list; pass a pager page to search one tab's list instead.
     */
    private fun row(main: SshNavigationDrawerActivity, title: String, list: View = MainScreenKit.list(main)): View {
        // Only direct children count as rows, and first throws if no row holds a TextView whose
        // text equals title exactly.
        val rows = (list as android.view.ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
        return rows.first { r -> views(r).any { it is TextView && it.text.toString() == title } }
    }

    /** Main screen, Snippets, "ops", "uptime": the target screen. */
    private fun openTargets(): SshNavigationDrawerActivity {
        seed()
        val main = MainScreenKit.open(R.id.drawer_snippets)
        // The rows appear only after loading, so the test polls for the package and the top-level
        // snippet before asserting them.
        waitFor { rowTitles(main) == listOf("ops", "df") }
        assertEquals(listOf("ops", "df"), rowTitles(main))
        // Opening "ops" leaves only its snippet, uptime.
        row(main, "ops").performClick()
        waitFor { rowTitles(main) == listOf("uptime") }
        // A long press on the snippet row must not be consumed.
        assertFalse(row(main, "uptime").performLongClick())
        // A plain click opens the target screen for uptime.
        row(main, "uptime").performClick()
        idle()
        return main
    }

    @Test
    fun aSnippetOfAPackageIsPickedAndItsTargetsShow() {
        val main = openTargets()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertTrue(tabs.isShown)
        // The tab order is Hosts, then Terminals, so pager item 0 is Hosts and item 1 is Terminals
        // in the tests below.
        assertEquals(listOf("Hosts", "Terminals"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(main.findViewById<SwitchMaterial>(R.id.execution_switcher).isShown)
        // Popping the back stack leaves the target screen and hides its tabs.
        main.supportFragmentManager.popBackStack()
        idle()
        assertFalse(tabs.isShown)
    }

    @Test
    fun theSnippetRunsOnThePickedHost() {
        val ssh = SshServer().addPasswordUser("alice", "secret").also { server = it }
        val port = ssh.start()
        // The server's host key is stored under "host:port" before any connection is made.
        components.knownHostsDBAdapter.add(KnownHostsDBModel().apply {
            setHostname("${SshServer.HOST}:$port"); setPublicKey(PublicKeyEntry.toString(SshServer.HOST_KEY.public))
        })
        // Host web signs in as the password user alice on the server's port.
        components.hostDBRepository.addHost(Host("web", SshServer.HOST,
            SshProperties(port, Identity(null, "alice", "alice", "secret", null, false), null), null, null, null, false), null, null)
        // Binds a free local port so that a telnet session named lab can be opened and listed
        // under Terminals.
        val lab = java.net.ServerSocket(0)
        SessionManager.getInstance().connectTelnet(SessionManager.Target(null, "lab", SshServer.HOST, lab.localPort, "alice"))
        val main = openTargets()
        val panel = main.findViewById<View>(R.id.container_bottom_panel)
        // No Run button exists before a target is picked.
        assertEquals(null, main.findViewById<View>(R.id.run_snippet))

        // a terminal picked, then the Hosts tab: no Run until a host is picked
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // Picking the lab terminal shows Run, and switching to Hosts removes it again until a host
        // is picked there.
        pager.currentItem = 1
        idle()
        row(main, "lab", pager.getChildAt(1)).performClick()
        idle()
        assertTrue(main.findViewById<View>(R.id.run_snippet).isShown)
        pager.currentItem = 0
        idle()
        assertEquals(null, main.findViewById<View>(R.id.run_snippet))
        lab.close()

        row(main, "web", pager.getChildAt(0)).performClick()
        idle()
        assertTrue(main.findViewById<View>(R.id.run_snippet).isShown)
        pager.currentItem = 1
        idle()
        // The bottom panel hides on the Terminals tab and returns on Hosts, with the execution
        // switcher as its first child.
        assertFalse(panel.isShown)
        pager.currentItem = 0
        idle()
        assertTrue(panel.isShown)
        assertEquals(R.id.execution_switcher, (panel as android.view.ViewGroup).getChildAt(0).id)

        // The run must reach the server as alice and leave exactly two history rows, each with the
        // status success.
        assertEquals("uptime: done on web", run(main, "web"))
        assertTrue("exec alice uptime" in ssh.log)
        assertEquals(listOf("success", "success"), components.historyDBAdapter.getItemList(null).map { it.connectionStatus })
    }

    @Test
    fun aTurnedListOpensASnippetsTargets() {
        seed()
        MainScreenKit.open(R.id.drawer_snippets)
        // turn() hands back the activity to use after the turn; its list must still load and open
        // a top-level snippet's targets.
        val main = MainScreenKit.turn()
        waitFor { rowTitles(main) == listOf("ops", "df") }
        row(main, "df").performClick()
        idle()
        assertTrue(main.findViewById<TabLayout>(R.id.tabLayout).isShown)
    }

    @Test
    fun turnedTargetsRunTheSnippet() {
        // Host web points at port 1, where this test starts no SshServer, so the run from the
        // turned screen must end in the failed toast.
        components.hostDBRepository.addHost(Host("web", SshServer.HOST,
            SshProperties(1, Identity(null, "alice", "alice", "secret", null, false), null), null, null, null, false), null, null)
        openTargets()
        assertEquals("uptime: failed on web", run(MainScreenKit.turn(), "web"))
    }

    @Test
    fun targetsTurnedOnTheTerminalsTabComeBackOnTheHostsTabWithTheSwitch() {
        val main = openTargets()
        // Selects the Terminals tab before turning; after the turn the tabs must show, and the
        // execution switcher must be the panel's first child and shown.
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        idle()
        val turned = MainScreenKit.turn()
        assertTrue(turned.findViewById<TabLayout>(R.id.tabLayout).isShown)
        val panel = turned.findViewById<android.view.ViewGroup>(R.id.container_bottom_panel)
        assertEquals(R.id.execution_switcher, panel.getChildAt(0).id)
        assertTrue(panel.getChildAt(0).isShown)
    }

    /** Picks [host] on the target screen and runs the snippet there; [answer] answers what the run asks. Returns the toast. */
    private fun run(main: SshNavigationDrawerActivity, host: String, answer: () -> Unit = {}): String {
        // Clears earlier toasts so that only this run's toast is read.
        ShadowToast.reset()
        // Host rows are looked up on pager page 0, the Hosts tab.
        row(main, host, main.findViewById<ViewPager>(R.id.view_pager).getChildAt(0)).performClick()
        idle()
        main.findViewById<View>(R.id.run_snippet).performClick()
        // answer runs right after Run is clicked, for example to respond to the biometric prompt.
        answer()
        // The run signs in over SSH on a worker thread, which takes a while on a busy machine.
        val end = System.currentTimeMillis() + 30_000
        // Each pass lets waitFor poll again; the loop ends at the first toast or once 30 seconds
        // have passed since end was computed.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) waitFor { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aBiometricKeyRunsTheSnippetOnlyOnceThePromptApprovesIt() {
        // The shadows report the biometric permission as granted and authentication as possible,
        // so the key's prompt can appear.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(true)
        val pair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val ssh = SshServer().addKeyUser("dave", pair.public).also { server = it }
        val port = ssh.start()
        components.knownHostsDBAdapter.add(KnownHostsDBModel().apply {
            setHostname("${SshServer.HOST}:$port"); setPublicKey(PublicKeyEntry.toString(SshServer.HOST_KEY.public))
        })
        // Writes the pair as an OpenSSH private key with the comment dave and no passphrase.
        val key = ByteArrayOutputStream().also { OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(pair, "dave", null, it) }.toString()
        // add returns the key's id, which the identity below refers to; isBiometric makes using
        // the key wait for a BiometricPrompt answer.
        val keyId = components.sshKeyDBAdapter.add(SshKeyDBModel().apply { label = "dave"; setPrivateKey(key); isBiometric = true })
        components.hostDBRepository.addHost(Host("lab", SshServer.HOST,
            SshProperties(port, Identity(null, "dave", "dave", null, keyId, false), null), null, null, null, false), null, null)
        val main = openTargets()
        // prompt returns a lambda rather than running it: run calls that lambda after Run is
        // clicked, and it waits for the prompt before answering.
        fun prompt(answer: () -> Unit) = {
            waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
            answer()
        }

        // Cancelling the prompt fails the run without uptime ever executing on the server.
        assertEquals("uptime: failed on lab", run(main, "lab", prompt {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancel")
        }))
        assertFalse("exec dave uptime" in ssh.log)
        // Picks uptime again in the main list to reach its targets before the second run.
        row(main, "uptime").performClick()
        idle()
        // Approving the prompt lets the run sign in as dave and execute uptime.
        assertEquals("uptime: done on lab", run(main, "lab", prompt { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }))
        assertTrue("exec dave uptime" in ssh.log)
    }

    /** Main screen, Snippets, the FAB: the package editor, started for a result. */
    private fun openEditor(): Activity = editorController().get()

    private fun editorController(): ActivityController<NavigationRouterActivity> {
        val main = MainScreenKit.open(R.id.drawer_snippets)
        main.findViewById<View>(R.id.material_fab).performClick()
        // The FAB starts the editor for a result, and the test builds that activity itself from
        // the recorded intent.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        // setup() takes the activity through create, start, resume and visible; idle then runs the
        // pending main-looper work.
        return Robolectric.buildActivity(NavigationRouterActivity::class.java, intent).setup().also { idle() }
    }

    /**
     * Returns the labels of the stored packages, used to check what a save added, replaced or
     * refused.
     */
    private fun packages() = components.snippetPackageDBAdapter.getItemList(null).map { it.label }

    @Test
    fun aNewPackageIsSavedAndHandedBack() {
        val editor = openEditor()
        val save = editor.findViewById<View>(R.id.save_button)
        // Save stays disabled until the name field has text.
        assertFalse(save.isEnabled)
        editor.findViewById<EditText>(R.id.name_edit_text).setText("Deploy")
        assertTrue(save.isEnabled)
        save.performClick()
        idle()
        val saved = components.snippetPackageDBAdapter.getItemList(null).single()
        assertEquals("Deploy", saved.label)
        // The editor finishes with result code 178 and puts the new row's idInDatabase under
        // savedPackageIdKey.
        assertEquals(178, shadowOf(editor).resultCode)
        assertEquals(saved.idInDatabase, shadowOf(editor).resultIntent.getLongExtra("savedPackageIdKey", 0))
        assertTrue(editor.isFinishing)
    }

    @Test
    fun theEditorTurnedWithTheScreenKeepsItsTitleAndNameAndSaves() {
        val controller = editorController()
        controller.get().findViewById<EditText>(R.id.name_edit_text).setText("ops")
        // Adds the landscape qualifier, which configurationChange() then applies to the editor as
        // a turn.
        RuntimeEnvironment.setQualifiers("+land")
        val editor = controller.configurationChange().visible().get()
        idle()
        // The title and the typed name must survive the turn, and only the edited name, ops2, may
        // end up stored.
        assertEquals("New package", editor.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("ops", editor.findViewById<EditText>(R.id.name_edit_text).text.toString())
        editor.findViewById<EditText>(R.id.name_edit_text).setText("ops2")
        editor.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertEquals(listOf("ops2"), packages())
        assertEquals(178, shadowOf(editor).resultCode)
    }

    @Test
    fun aSavedPackageReachesTheCloudAndAnotherDevicesPackageComesDown() {
        cloud.start()
        MainScreenKit.signIn(cloud, "user@example.com")
        val editor = openEditor()
        editor.findViewById<EditText>(R.id.name_edit_text).setText("Deploy")
        editor.findViewById<View>(R.id.save_button).performClick()
        // The blocking full sync runs after the save's own sync, so the cloud must then hold
        // exactly one package, labelled Deploy.
        components.syncServiceHelper.startFullSync().get() // after the save's sync, which runs first
        assertEquals("Deploy", cloud.rows("user@example.com", "snippet_packages").single()["label"].asString)

        // put returns the cloud row, whose id becomes the cloud-side package_id of the uptime
        // snippet.
        val ops = cloud.put("user@example.com", "snippet_packages", JsonObject().apply { addProperty("label", "ops") })
        cloud.put("user@example.com", "snippets", JsonObject().apply { addProperty("title", "uptime"); addProperty("package_id", ops["id"].asLong) })
        components.syncServiceHelper.startFullSync().get()
        val pulled = components.snippetPackageDBAdapter.getItemList("label=?", "ops").single()
        // After the pull, the local snippet must point at ops by the local package's idInDatabase.
        assertEquals(pulled.idInDatabase, components.snippetDBAdapter.getItemList("title=?", "uptime").single().packageId)
    }

    @Test
    fun onlyATeamAccountChoosesThePackageScope() {
        // Each call opens a new editor, so the second one sees the team id set in between.
        val hasScope = { openEditor().findViewById<View>(R.id.ll_scope_selector).isShown }
        assertFalse(hasScope())
        TermiusStorage.getInstance().teamId = 7
        assertTrue(hasScope())
    }

    @Test
    fun aPackageNameInUseIsRefused() {
        components.snippetPackageDBAdapter.add(SnippetPackageDBModel().apply { label = "Deploy" })
        val editor = openEditor()
        // A name that differs from the stored Deploy only by case still counts as in use.
        editor.findViewById<EditText>(R.id.name_edit_text).setText("deploy")
        editor.findViewById<View>(R.id.save_button).performClick()
        idle()
        // A refusal shows a dialog, stores nothing new and keeps the editor open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("Deploy"), packages())
        assertFalse(editor.isFinishing)
    }

    @Test
    fun backFromAPackageReturnsToTheTopLevel() {
        seed()
        val main = MainScreenKit.open(R.id.drawer_snippets)
        waitFor { rowTitles(main) == listOf("ops", "df") }
        row(main, "ops").performClick()
        waitFor { rowTitles(main) == listOf("uptime") }

        // Back inside a package returns to the top-level list instead of finishing the activity.
        main.onBackPressed()
        waitFor { rowTitles(main) == listOf("ops", "df") }

        assertEquals(listOf("ops", "df"), rowTitles(main))
        assertFalse(main.isFinishing)
    }

    @Test
    fun anOpenPackageAndItsBackAreKeptOnATurn() {
        seed()
        // Opens ops on the first activity and then turns; the turned activity must still show the
        // package's contents.
        row(MainScreenKit.open(R.id.drawer_snippets).also { m -> waitFor { rowTitles(m).isNotEmpty() } }, "ops").performClick()
        val main = MainScreenKit.turn()
        waitFor { rowTitles(main) == listOf("uptime") }
        // Back after the turn still leads to the top level without finishing the activity.
        main.onBackPressed()
        waitFor { rowTitles(main) == listOf("ops", "df") }
        assertFalse(main.isFinishing)
    }
}
