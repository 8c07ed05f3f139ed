package dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.server.auditor.ssh.client.R
import utils.formatAsMmSs

/** Builds the dialog that tells the user sign-in is blocked for a while after too many tries. */
class ErrorDialogBuilder(private val builder: AlertDialog.Builder) {

    /** [seconds] until sign-in is possible again; null when the server didn't say. */
    fun setMessage(seconds: Int?) = apply {
        builder.setTitle(R.string.auth_blocked_title)
        builder.setMessage(
            if (seconds == null) builder.context.getString(R.string.auth_blocked_message)
            else builder.context.getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, seconds.formatAsMmSs())
        )
    }

    fun setPositiveButton(textId: Int, listener: (DialogInterface, Int) -> Unit) = apply {
        builder.setPositiveButton(textId, listener)
    }

    fun show(): AlertDialog = builder.show()
}
