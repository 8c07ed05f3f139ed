/*
 * Sends an SSH key's public part out of the app. exportViaEmail puts it as the text of a share
 * intent behind a chooser. exportToHost lists the stored hosts with SSH settings, signs in to the
 * picked one with that host's own username, password and key, and runs a shell line that appends
 * the public key to authorized_keys. It then toasts the outcome on the UI thread.
 */
package export

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Hands a key's public key on: by e-mail, or into a stored host's authorized keys. */
object KeyExportActions {

    /** Opens the e-mail apps with the public key as the text. */
    @JvmStatic
    fun exportViaEmail(activity: Activity, key: SshKeyDBModel) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, key.label)
            .putExtra(Intent.EXTRA_TEXT, key.publicKey)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.export_via_email)))
    }

    /**
     * Asks for a stored SSH host, then appends the public key to its ~/.ssh/authorized_keys with
     * the host's own credentials, and tells how that went.
     */
    @JvmStatic
    fun exportToHost(activity: Activity, key: SshKeyDBModel, keyId: Int) {
        val components = AppComponents.getInstance()
        // Keeps only non-deleted hosts whose repository lookup succeeds and that have SSH
        // settings; the dialog items are built from this same list, so the clicked index "which"
        // picks the matching host.
        val hosts = components.hostDBAdapter.itemListWhichNotDeleted
            .mapNotNull { components.hostDBRepository.getHostById(it.idInDatabase) }
            .filter { it.sshProperties != null }
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.export_to_host)
            .setItems(hosts.map { it.title }.toTypedArray()) { _, which ->
                val host = hosts[which]
                // Not null here, since the filter above dropped hosts without SSH settings.
                val ssh = host.sshProperties
                val identity = ssh.identity
                // The host's sign-in key is looked up by its identity's key id; with no identity
                // or no key id it stays null and no private key or passphrase is passed.
                val signInKey = identity?.sshKeyId?.let { components.sshKeyDBAdapter.getItemByLocalId(it) }
                // Missing values fall back: port 22 when the host has none, and an empty username
                // when there is no identity.
                val target = SessionManager.Target(
                    host.hostId, host.title, host.host, ssh.port ?: 22, identity?.username.orEmpty(),
                    identity?.password, signInKey?.privateKey, signInKey?.passphrase
                )
                // Single quotes in the key are closed, escaped and reopened for the shell: a'b
                // becomes a'\''b, so echo prints it as is. trim drops surrounding whitespace such
                // as a trailing newline, and a null key gives an empty line.
                val script = "mkdir -p ~/.ssh && echo '" + key.publicKey.orEmpty().trim().replace("'", "'\\''") + "' >> ~/.ssh/authorized_keys"
                // runScript returns its outcomes directly, so it runs on a new thread rather than
                // the UI thread; there is one target, so first() is its outcome.
                Thread {
                    val outcome = SessionManager.getInstance().runScript(listOf(target), script).first()
                    // Toasts are shown from the UI thread, hence the hop back through
                    // runOnUiThread.
                    activity.runOnUiThread {
                        Toast.makeText(
                            activity,
                            if (outcome.isSuccess) R.string.toast_export_sucsses else R.string.toast_export_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }.start()
            }
            .show()
    }
}
