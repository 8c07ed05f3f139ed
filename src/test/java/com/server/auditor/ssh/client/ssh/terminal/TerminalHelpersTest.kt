/*
 * Robolectric tests of the terminal's extra key row, shortcut editor and snippets popup, each run
 * against a local SSH server with one password user. openTerminal connects a session through
 * SessionManager, passes its id to TerminalActivity and builds the activity. Tests then click
 * views found by their text through MainScreenKit.views. They check either the UI or the bytes the
 * session's output has received, using waitFor where a result arrives asynchronously. Shortcuts
 * and snippets are saved through the AppComponents adapters before the terminal opens, so they
 * appear in its row and popup. tearDown closes the sessions before stopping the server.
 */
package com.server.auditor.ssh.client.ssh.terminal

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.fragments.shortcuts.CreateShortcutsViewModel
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.MainScreenKit.idle
import com.server.auditor.ssh.client.navigation.MainScreenKit.views
import com.server.auditor.ssh.client.navigation.MainScreenKit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import servers.SshServer

@RunWith(RobolectricTestRunner::class)
class TerminalHelpersTest {

    /**
     * A getter, so each use asks AppComponents for its current instance.
     */
    private val components get() = AppComponents.getInstance()
    private val server = SshServer().addPasswordUser("alice", "secret")

    @After
    fun tearDown() {
        // Sessions are closed before the server stops, so none stays open into the next test.
        SessionManager.getInstance().closeAllSessions()
        server.stop()
    }

    /** A session to the stand-in server, shown in the terminal. */
    private fun openTerminal(): ActivityController<TerminalActivity> {
        val port = server.start()
        // Host keys are accepted and every other prompt declines, so the login rests only on the
        // password given in the Target.
        val prompts = object : SessionManager.Prompts {
            override fun acceptHostKey(keyType: String, fingerprint: String) = true
            override fun password(): String? = null
            override fun answer(prompt: String): String? = null
            override fun passphrase(): String? = null
            override fun approveKey(signer: java.security.Signature) = false
        }
        // The session is opened before the activity is built, since the activity finds it by
        // EXTRA_SESSION_ID.
        val session = SessionManager.getInstance().connect(SessionManager.Target(null, "lab", SshServer.HOST, port, "alice", "secret"), prompts)
        val intent = Intent().putExtra(TerminalActivity.EXTRA_SESSION_ID, session.id)
        return Robolectric.buildActivity(TerminalActivity::class.java, intent).setup()
    }

    /**
     * Returns the text of every TextView among the views that MainScreenKit.views yields for v, in
     * that order.
     */
    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * Clicks the first TextView in the shortcut editor's key grid whose text equals label; first
     * throws when none matches.
     */
    private fun TerminalActivity.key(label: String) {
        val grid = MainScreenKit.list(this, R.id.keys_recycler)
        views(grid).first { it is TextView && it.text.toString() == label }.performClick()
    }

    @Test
    fun aShortcutOfFourDistinctKeysIsSavedAndCtrlWaitingStaysPressedOnTheNewRow() {
        // An existing shortcut with order 50.0, to compare against the order the new one is saved
        // with.
        components.shortcutsTrainDBAdapter.add(ShortcutsTrainDBModel(arrayOf("F1", "F2", "F3", "F4"), 50.0))
        val terminal = openTerminal().get()
        // Ctrl is pressed before the editor opens, to check that it is still active on the row
        // that replaces the editor.
        views(terminal.additionalKeyboardLayout).first { it is TextView && it.text.toString() == "Ctrl" }.performClick()
        terminal.findViewById<View>(R.id.add_shortcut_button).performClick()
        idle()
        terminal.key("Esc")
        terminal.key("Esc")
        // A key already in the shortcut is refused with a toast, so Esc counts once.
        assertEquals(terminal.getString(R.string.shortcut_already_in_group), ShadowToast.getTextOfLatestToast())
        terminal.key("Tab")
        terminal.key("Ctrl")
        terminal.findViewById<View>(R.id.save_button).performClick()
        // With three keys the save is refused and the editor stays open.
        assertEquals(terminal.getString(R.string.shortcuts_edit_empty_error_toast), ShadowToast.getTextOfLatestToast())
        assertTrue(terminal.findViewById<View>(R.id.keys_recycler).isShown)

        terminal.key("Alt")
        terminal.findViewById<View>(R.id.save_button).performClick()
        idle()
        val saved = components.shortcutsTrainDBAdapter.getShortcuts().first()
        assertEquals(listOf("Esc", "Tab", "Ctrl", "Alt"), saved.keys.toList())
        // The new shortcut is saved with order -50.0, lower than the seeded 50.0, and it is shown
        // first in the row below.
        assertEquals(-50.0, saved.order, 0.0)
        assertEquals(true, ViewModelProvider(terminal)[CreateShortcutsViewModel::class.java].shortcutsCreate.value)
        // After saving, the view model reports a created shortcut and the editor's key grid is
        // gone.
        assertEquals(null, terminal.findViewById<View>(R.id.keys_recycler))
        assertEquals("Esc+Tab+Ctrl+Alt", texts(terminal.additionalKeyboardLayout)[0])
        assertTrue(views(terminal.additionalKeyboardLayout).first { it is TextView && it.text.toString() == "Ctrl" }.isActivated)
        terminal.findViewById<EditText>(R.id.terminal_input).setText("d")
        terminal.findViewById<View>(R.id.terminal_send).performClick()
        val output = SessionManager.getInstance().getOpenSessions().single().output
        // Ctrl, still active, turns the typed "d" (0x64) into 0x64 AND 0x1F = 0x04, followed by
        // the newline that sending adds. waitFor polls until the server has received it.
        waitFor { output.toString() == "\u0004\n" }
        assertEquals("\u0004\n", output.toString())
    }

    @Test
    fun theSnippetsPopupTypesASnippetAndTheInputLineBecomesOne() {
        components.snippetDBAdapter.add(SnippetDBModel().apply { setTitle("greet"); setScript("echo hi") })
        val terminal = openTerminal().get()
        // The popup view stays in the layout, and the test follows its visibility.
        val popup = terminal.findViewById<ViewGroup>(R.id.snippets_popup)
        terminal.findViewById<View>(R.id.snippets_button).performClick()
        waitFor { popup.isShown }
        views(popup).first { it is TextView && it.text.toString() == "greet" }.performClick()
        waitFor { "echo hi" in terminal.findViewById<TextView>(R.id.terminal_output).text }
        assertTrue("echo hi" in terminal.findViewById<TextView>(R.id.terminal_output).text)
        // Picking a snippet types its script into the session and hides the popup.
        assertEquals(View.GONE, popup.visibility)

        terminal.findViewById<View>(R.id.snippets_button).performClick()
        waitFor { popup.isShown }
        @Suppress("DEPRECATION") terminal.onBackPressed()
        assertEquals(View.GONE, popup.visibility)
        // Back hides the popup and also removes its rows, so the rows are built again on each
        // opening.
        assertEquals(0, popup.childCount)

        // The input line's text becomes the script of a new snippet, whose title is typed into the
        // dialog.
        terminal.findViewById<EditText>(R.id.terminal_input).setText("uptime")
        terminal.findViewById<View>(R.id.add_to_snippets_button).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.snippet_title_input)!!.setText("load")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The save completes later, so the test waits for a second row in the adapter before
        // reading it.
        waitFor { components.snippetDBAdapter.getItemList(null).size == 2 }
        assertEquals("uptime", components.snippetDBAdapter.getItemList("title=?", "load").single().script)
        terminal.findViewById<View>(R.id.snippets_button).performClick()
        waitFor { popup.isShown }
        // Reopening the popup lists both snippets, the older one first.
        assertEquals(listOf("greet", "load"), texts(popup))
    }

    @Test
    fun ctrlAndAltActOnTheKeyOrLineAfterThemAndNoKeyTypesItsLabel() {
        components.snippetDBAdapter.add(SnippetDBModel().apply { setTitle("greet"); setScript("echo hi") })
        // Two four-key shortcuts: the first sends a control character and pastes, and the second
        // sends F5 and opens the snippets popup.
        components.shortcutsTrainDBAdapter.add(ShortcutsTrainDBModel(arrayOf("Ctrl", "_", "Shift", "Paste"), 50.0))
        components.shortcutsTrainDBAdapter.add(ShortcutsTrainDBModel(arrayOf("Fn", "Caps", "F5", "Snippets"), 60.0))
        val terminal = openTerminal().get()
        // The clipboard holds "ls", which the Paste key sends.
        terminal.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "ls"))
        idle()
        val keys = views(terminal.additionalKeyboardLayout).filterIsInstance<TextView>().associateBy { it.text.toString() }
        val input = terminal.findViewById<EditText>(R.id.terminal_input)
        keys.getValue("Ctrl").performClick()
        assertTrue(keys.getValue("Ctrl").isActivated)
        input.setText("c")
        terminal.findViewById<View>(R.id.terminal_send).performClick()
        // Ctrl applies to one send only: "c" becomes 0x03 and the key is released afterwards.
        assertFalse(keys.getValue("Ctrl").isActivated)
        keys.getValue("Alt").performClick()
        input.setText("x")
        // Alt prefixes the next line with ESC, giving ESC "x" and a newline.
        terminal.findViewById<View>(R.id.terminal_send).performClick()
        // Inside a shortcut Ctrl acts on the key after it: "_" (0x5F) becomes 0x1F. Shift, Fn and
        // Caps send nothing. Paste sends "ls", F5 sends ESC [15~, and Snippets opens the popup; no
        // key types its own label.
        keys.getValue("Ctrl+_+Shift+Paste").performClick()
        keys.getValue("Fn+Caps+F5+Snippets").performClick()
        val output = SessionManager.getInstance().getOpenSessions().single().output
        waitFor { output.toString() == "\u0003\n\u001bx\n\u001fls\u001b[15~" && terminal.findViewById<View>(R.id.snippets_popup).isShown }
        assertEquals("\u0003\n\u001bx\n\u001fls\u001b[15~", output.toString())
        assertTrue(terminal.findViewById<View>(R.id.snippets_popup).isShown)
    }

    @Test
    @Config(qualifiers = "w320dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun atANarrowWidthTheRowScrollsToEveryKeyAndAltAndUpSendTheirSequences() {
        components.shortcutsTrainDBAdapter.add(ShortcutsTrainDBModel(arrayOf("F1", "F2", "Home", "End"), 50.0))
        val terminal = openTerminal().get()
        val keyboard = terminal.additionalKeyboardLayout as ViewGroup
        idle()
        val keys = views(keyboard).filterIsInstance<TextView>()
        // The seeded shortcut comes first, followed by the built-in keys in this order.
        assertEquals(listOf("F1+F2+Home+End", "Esc", "Tab", "Ctrl", "Alt", "↑", "↓", "←", "→"), keys.map { it.text.toString() })
        assertEquals(1, keys[0].lineCount)
        // The shortcut label stays on one line, each key starts right of the previous key's right
        // edge, and the row is wider than its parent, so it scrolls rather than wraps.
        assertTrue(keys.zipWithNext().all { (key, next) -> next.left > key.right })
        assertTrue(keyboard.width > (keyboard.parent as View).width)

        keys.first { it.text.toString() == "Alt" }.performClick()
        keys.first { it.text.toString() == "↑" }.performClick()
        val output = SessionManager.getInstance().getOpenSessions().single().output
        // Alt before ↑ puts one more ESC in front of the arrow's ESC [A.
        waitFor { output.toString() == "\u001b\u001b[A" }
        assertEquals("\u001b\u001b[A", output.toString())
        // the New shortcut button's label breaks between its words only
        val label = terminal.findViewById<TextView>(R.id.add_shortcut_button).layout
        // Line starts of 0 and 4 mean two lines, split right after "New ".
        assertEquals(listOf(0, "New ".length), (0 until label.lineCount).map { label.getLineStart(it) })
    }
}
