/*
 * Shows one SSH session that is already open, found by the id passed in the intent, and copies its
 * output text into a view each time the session reports new output. The typed line goes through
 * the extra keyboard manager, so a Ctrl or Alt tapped before it acts on its first character. Keys,
 * snippets and the send button all write to the same session; while no open session matches the
 * id, their writes do nothing. The output callback is set in onCreate and cleared in onDestroy.
 */
package com.server.auditor.ssh.client.ssh.terminal

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.shortcuts.CreateShortcutDialogFragment
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.shortcuts.CreateShortcutsViewModel
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.AdditionalKeyboardManager
import kotlinx.coroutines.launch

/**
 * The terminal of one open SSH session: what the server sent, and a line to send to it; under it
 * the extra keyboard (saved shortcuts and control keys), the snippets popup and the shortcut editor.
 */
class TerminalActivity : AppCompatActivity() {

    private var session: SessionManager.Session? = null

    lateinit var additionalKeyboardLayout: View
    lateinit var moreKeyboardManager: AdditionalKeyboardManager
    lateinit var activateIntoSnippetsTerminalInteractor: ActivateIntoSnippetsTerminalInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terminal_activity)
        val output = findViewById<TextView>(R.id.terminal_output)
        val input = findViewById<EditText>(R.id.terminal_input)
        // With no extra the id is 0; if no open session has that id, session stays null, so the
        // title and output are left as they are and every write is dropped.
        val id = intent.getIntExtra(EXTRA_SESSION_ID, 0)
        session = SessionManager.getInstance().getOpenSessions().firstOrNull { it.id == id }
        session?.let { session ->
            title = session.target.title
            // The whole output is set again through post, so the text view is changed on its UI
            // thread whichever thread the session calls back on.
            session.onOutput = { output.post { output.text = session.output } }
            output.text = session.output
        }
        // moreKeyboardManager is read only when the button is tapped, which is after it is set
        // below. sendLine adds the newline itself, and the input box is then cleared.
        findViewById<TextView>(R.id.terminal_send).setOnClickListener {
            moreKeyboardManager.sendLine(input.text.toString())
            input.text = null
        }
        val keyboard = findViewById<LinearLayout>(R.id.additional_keyboard)
        additionalKeyboardLayout = keyboard
        // The snippets key and the snippets button open the same popup, and keys write to the
        // session that the popup's snippets also write to.
        moreKeyboardManager = AdditionalKeyboardManager(keyboard, { lifecycleScope.launch { activateSnippetsInteractor() } }) { session?.write(it) }
        moreKeyboardManager.reload()
        // Once laid out, the keys are laid out again, as after a rotation.
        keyboard.viewTreeObserver.addOnGlobalLayoutListener(TerminalActivityGlobalLayoutListener(0, this, resources.configuration))
        activateIntoSnippetsTerminalInteractor =
            ActivateIntoSnippetsTerminalInteractor(this, findViewById(R.id.snippets_popup)) { session?.write(it) }
        findViewById<View>(R.id.snippets_button).setOnClickListener { lifecycleScope.launch { activateSnippetsInteractor() } }
        findViewById<View>(R.id.add_to_snippets_button).setOnClickListener { lifecycleScope.launch { addToSnippetsPopupInteractor() } }
        findViewById<View>(R.id.add_shortcut_button).setOnClickListener { showShortcutEditor() }
        // Only a true value reloads the row, so a newly saved shortcut shows up as a key.
        ViewModelProvider(this)[CreateShortcutsViewModel::class.java].shortcutsCreate.observe(this) { created ->
            if (created) moreKeyboardManager.reload()
        }
    }

    /** On tablets a dialog; on phones over the terminal, on the back stack (it pops itself). */
    private fun showShortcutEditor() {
        val editor = CreateShortcutDialogFragment()
        if (resources.getBoolean(R.bool.isTablet)) {
            editor.show(supportFragmentManager, "create_shortcut")
        } else {
            supportFragmentManager.beginTransaction().add(R.id.shortcut_container, editor).addToBackStack(null).commit()
        }
    }

    /** The extra keyboard is laid out again once the new configuration has given it its width. */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        additionalKeyboardLayout.viewTreeObserver.addOnGlobalLayoutListener(
            TerminalActivityGlobalLayoutListener(additionalKeyboardLayout.width, this, newConfig)
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes an open snippets popup first; only a second press leaves the terminal.
        if (findViewById<View>(R.id.snippets_popup).visibility == View.VISIBLE) {
            dismissSnippetsPopupInteractor()
        } else {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cleared so the session stops posting into this activity's output view once the activity
        // is gone.
        session?.onOutput = null
        super.onDestroy()
    }

    companion object {
        /**
         * Key of the int extra holding the id of the open session to show.
         */
        const val EXTRA_SESSION_ID = "session_id"
    }
}
