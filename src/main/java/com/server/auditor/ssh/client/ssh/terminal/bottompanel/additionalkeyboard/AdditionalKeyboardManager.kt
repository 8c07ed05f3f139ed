package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents

/**
 * Fills the terminal's extra keyboard row: the saved shortcuts first, then the control keys; the
 * row scrolls to those past its width. A pressed key hands what it sends to [onKey].
 */
class AdditionalKeyboardManager(private val row: LinearLayout, private val onKey: (String) -> Unit) {

    /** The row's width changed (a rotation, a new keyboard size): the keys are laid out again. */
    fun onConfigurationChanged(configuration: Configuration, width: Int) = reload()

    /** Lays the keys out again, with the shortcuts as they are stored now. */
    fun reload() {
        val shortcuts = AppComponents.getInstance().shortcutsTrainDBAdapter.getShortcuts().map { it.keys.toList() }
        val keys = shortcuts + AdditionalKeyboardArrays.ARRAY_ADDITIONAL_CONTROL.map { listOf(it) } +
            AdditionalKeyboardArrays.ARRAY_ARROWS_KEYS.map { listOf(it) }
        val keyWidth = row.resources.getDimensionPixelSize(R.dimen.key_column_width)
        row.removeAllViews()
        keys.forEachIndexed { index, key ->
            val view = KeyTextView(row.context)
            view.gravity = Gravity.CENTER
            KeyViewUtils.setKeyData("Terminal Dark", view, key.joinToString("+"), index)
            view.setOnClickListener { onKey(key.joinToString("") { AdditionalKeyboardArrays.sequenceOf(it) }) }
            // A key is a column wide, or as wide as its label (a shortcut's keys), on one line.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val viewWidth = maxOf(keyWidth, view.measuredWidth)
            row.addView(view, LinearLayout.LayoutParams(viewWidth, row.resources.getDimensionPixelSize(R.dimen.key_text_view_height)))
        }
    }
}
