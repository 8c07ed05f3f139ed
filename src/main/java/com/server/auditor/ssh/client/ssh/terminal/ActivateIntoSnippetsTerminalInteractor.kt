package com.server.auditor.ssh.client.ssh.terminal

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The terminal's snippet popups: the snippets popup (a tap types the snippet into the session),
 * and the add-to-snippets popup, which saves the input line as a new snippet.
 */
class ActivateIntoSnippetsTerminalInteractor(
    private val activity: TerminalActivity,
    private val popup: LinearLayout,
    private val write: (String) -> Unit
) {

    /** Loads the stored snippets into the snippets popup and shows it. */
    suspend fun activate() {
        val snippets = withContext(Dispatchers.IO) { AppComponents.getInstance().snippetDBAdapter.itemListWhichNotDeleted }
        popup.removeAllViews()
        snippets.forEach { snippet ->
            popup.addView(TextView(activity).apply {
                text = snippet.title
                setPadding(24, 16, 24, 16)
                setOnClickListener {
                    write(snippet.script + "\n")
                    activity.hideSnippetsPopupInteractor()
                }
            })
        }
        popup.visibility = View.VISIBLE
    }

    /** Hides the snippets popup; its rows stay for the next time. */
    fun hide() {
        popup.visibility = View.GONE
    }

    /** Closes the snippets popup and lets go of its rows. */
    fun dismiss() {
        popup.visibility = View.GONE
        popup.removeAllViews()
    }

    /** Asks a title for the input line and saves the line as a snippet under it (canceled: nothing). */
    suspend fun presentAddToSnippetsPopup() {
        val script = activity.findViewById<EditText>(R.id.terminal_input).text.toString()
        if (script.isBlank()) return
        val titleInput = EditText(activity).apply { id = R.id.snippet_title_input; hint = activity.getString(R.string.terminal_snippet_title_hint) }
        val title = suspendCancellableCoroutine<String?> { continuation ->
            val dialog = MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.terminal_add_to_snippets)
                .setView(titleInput)
                .setPositiveButton(R.string.ok) { _, _ -> continuation.resume(titleInput.text.toString().ifBlank { script }) }
                .setNegativeButton(R.string.cancel) { _, _ -> continuation.resume(null) }
                .setOnCancelListener { continuation.resume(null) }
                .show()
            continuation.invokeOnCancellation { dialog.dismiss() }
        } ?: return
        withContext(Dispatchers.IO) {
            AppComponents.getInstance().snippetDBAdapter.putItem(SnippetDBModel().apply { setTitle(title); setScript(script) })
        }
    }
}
