package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents

/**
 * Fills the terminal's extra keyboard row: the saved shortcuts first, then the control keys; the
 * row scrolls to those past its width. A pressed key hands what it sends to [onKey]; Snippets calls [onSnippets].
 */
class AdditionalKeyboardManager(private val row: LinearLayout, private val onSnippets: () -> Unit, private val onKey: (String) -> Unit) {

    /** Ctrl and Alt pressed last, shown pressed: they act on the next key tapped or line sent. */
    private var modifiers = emptyList<String>()

    /** The row's width changed (a rotation, a new keyboard size): the keys are laid out again. */
    fun onConfigurationChanged(configuration: Configuration, width: Int) = reload()

    /** Lays the keys out again, with the shortcuts as they are stored now. */
    fun reload() {
        val shortcuts = AppComponents.getInstance().shortcutsTrainDBAdapter.getShortcuts().map { it.keys.toList() }
        val keys = shortcuts + AdditionalKeyboardArrays.ARRAY_ADDITIONAL_CONTROL.map { listOf(it) } +
            AdditionalKeyboardArrays.ARRAY_ARROWS_KEYS.map { listOf(it) }
        val keyWidth = row.resources.getDimensionPixelSize(R.dimen.key_column_width)
        val gap = row.resources.getDimensionPixelSize(R.dimen.key_gap)
        row.removeAllViews()
        keys.forEachIndexed { index, key ->
            val view = KeyTextView(row.context)
            view.gravity = Gravity.CENTER
            KeyViewUtils.setKeyData("Terminal Dark", view, key.joinToString("+"), index)
            view.setOnClickListener { press(key, view) }
            // Ctrl or Alt still waiting for the next key show pressed on the new row.
            if (key.size == 1 && key[0] in modifiers) view.setState(KeyTextView.State.Pressed)
            // A key is a column wide, or as wide as its label (a shortcut's keys) and a gap each side, on one line; keys stand a gap apart.
            view.setPadding(gap, 0, gap, 0)
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val viewWidth = maxOf(keyWidth, view.measuredWidth)
            row.addView(view, LinearLayout.LayoutParams(viewWidth, row.resources.getDimensionPixelSize(R.dimen.key_text_view_height)).apply { marginEnd = gap })
        }
    }

    /** A key or a shortcut's keys in turn: Ctrl and Alt act on the key after them; Paste sends the clipboard's text. */
    private fun press(keys: List<String>, view: KeyTextView) {
        val sent = StringBuilder()
        keys.forEach { key ->
            if (key == "Ctrl" || key == "Alt") modifiers = modifiers + key
            else sent.append(AdditionalKeyboardArrays.modified(sequenceOf(key), modifiers)).also { modifiers = emptyList() }
        }
        if (sent.isNotEmpty()) onKey(sent.toString())
        show(view)
    }

    /** A line typed and sent: the Ctrl and Alt pressed before it act on its first character. */
    fun sendLine(line: String) {
        onKey(AdditionalKeyboardArrays.modified(line.take(1), modifiers) + line.drop(1) + "\n")
        modifiers = emptyList()
        show(null)
    }

    private fun sequenceOf(key: String): String = when (key) {
        "Paste" -> (row.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.coerceToText(row.context)?.toString().orEmpty()
        "Snippets" -> "".also { onSnippets() }
        else -> AdditionalKeyboardArrays.sequenceOf(key)
    }

    /** The key that left Ctrl or Alt waiting shows pressed; once they have acted, no key does. */
    private fun show(view: KeyTextView?) {
        if (modifiers.isEmpty()) row.children.forEach { (it as KeyTextView).setState(KeyTextView.State.Initial) } else view?.setState(KeyTextView.State.Pressed)
    }
}
