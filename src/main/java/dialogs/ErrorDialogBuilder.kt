package dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.server.auditor.ssh.client.R

/** Builds the dialog that tells the user sign-in is blocked for a while after too many tries. */
class ErrorDialogBuilder(private val builder: AlertDialog.Builder) {

    /** [hours] until sign-in is possible again; null when the server didn't say. */
    fun setMessage(hours: Int?) = apply {
        builder.setTitle(R.string.auth_blocked_title)
        builder.setMessage(
            if (hours == null) builder.context.getString(R.string.auth_blocked_message)
            else builder.context.resources.getQuantityString(R.plurals.auth_blocked_hours, hours, hours)
        )
    }

    fun setPositiveButton(textId: Int, listener: (DialogInterface, Int) -> Unit) = apply {
        builder.setPositiveButton(textId, listener)
    }

    fun show(): AlertDialog = builder.show()
}
