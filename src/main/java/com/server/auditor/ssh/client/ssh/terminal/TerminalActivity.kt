package com.server.auditor.ssh.client.ssh.terminal

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.R

/**
 * The terminal of one open SSH session: what the server sent, and a line to send to it.
 */
class TerminalActivity : AppCompatActivity() {

    private var session: SessionManager.Session? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terminal_activity)
        val output = findViewById<TextView>(R.id.terminal_output)
        val input = findViewById<EditText>(R.id.terminal_input)
        val id = intent.getIntExtra(EXTRA_SESSION_ID, 0)
        session = SessionManager.getInstance().getOpenSessions().firstOrNull { it.id == id }
        session?.let { session ->
            title = session.target.title
            session.onOutput = { output.post { output.text = session.output } }
            output.text = session.output
        }
        findViewById<TextView>(R.id.terminal_send).setOnClickListener {
            session?.write(input.text.toString() + "\n")
            input.text = null
        }
    }

    override fun onDestroy() {
        session?.onOutput = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SESSION_ID = "session_id"
    }
}
