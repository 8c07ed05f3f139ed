package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One key of the extra keyboard (or a slot of the shortcut editor). */
class KeyTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    enum class State { Initial, Pressed }

    fun setState(state: State) {
        isActivated = state == State.Pressed
        alpha = if (state == State.Pressed) 0.6f else 1f
    }
}
