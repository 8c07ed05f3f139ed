/*
 * Watches layout passes until the width of the additional keyboard layout differs from the width
 * recorded when the listener was created. It then removes itself and passes the configuration and
 * the new width to the keyboard manager, so each change in width triggers one update.
 */
package com.server.auditor.ssh.client.ssh.terminal

import android.content.res.Configuration
import android.view.ViewTreeObserver
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.AdditionalKeyboardManager

class TerminalActivityGlobalLayoutListener(
    private val initialWidth: Int,
    private val activity: TerminalActivity,
    private val configuration: Configuration
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (!initialWidth.equals(activity.additionalKeyboardLayout.width)) {
            // The listener is removed before notifying, so later layout passes do not repeat the
            // configuration call.
            activity.additionalKeyboardLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            activity.moreKeyboardManager.onConfigurationChanged(
                configuration,
                activity.additionalKeyboardLayout.width
            )
        }
    }

}
