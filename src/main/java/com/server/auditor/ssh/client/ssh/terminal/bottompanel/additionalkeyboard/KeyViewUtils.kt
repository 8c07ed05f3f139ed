package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

import android.graphics.Color
import android.widget.TextView

/** Shows key labels and icons on key views, in the colours of a key theme. */
object KeyViewUtils {

    @JvmStatic
    fun reset(keyTextView: KeyTextView) {
        keyTextView.text = null
        keyTextView.hint = null
        keyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        keyTextView.setState(KeyTextView.State.Initial)
    }

    /** The label in the theme's colours; an empty label shows the key's number in its place. */
    @JvmStatic
    fun setKeyData(themeName: String, keyTextView: KeyTextView, label: String, index: Int) {
        val light = themeName.endsWith("Light")
        keyTextView.setTextColor(if (light) Color.BLACK else Color.WHITE)
        keyTextView.setBackgroundColor(if (light) Color.rgb(0xEE, 0xEE, 0xEE) else Color.rgb(0x33, 0x33, 0x33))
        keyTextView.text = label
        keyTextView.hint = if (label.isEmpty()) index.toString() else null
    }

    @JvmStatic
    fun setIcon(textView: TextView, drawableRes: Int) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
    }
}
