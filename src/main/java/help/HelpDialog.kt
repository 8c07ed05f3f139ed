/*
 * Shows a dialog with a title, a message about where AWS keys come from, and an OK button; the OK
 * button has no listener, so it only dismisses the dialog.
 */
package help

import android.app.Activity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R

/** Explains where the AWS keys come from. */
class HelpDialog(private val activity: Activity?) {

    fun show() {
        // With no activity there is nothing to attach the dialog to, so nothing is shown.
        activity ?: return
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.aws_help_title)
            .setMessage(R.string.aws_help_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
