/*
 * Reports a sharing failure with the throwable's message, or with the localized unknown-error
 * string when that message is null.
 */
package sharing

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication

internal fun canShareGroupErrorCoroutine(
    callback: ShareResultCallback,
    it: Throwable
) = callback.onSharingFailed(
    it.message
        ?: TermiusApplication.getAppContext().getString(
            R.string.unknown_error_happened_while_sharing)
)
