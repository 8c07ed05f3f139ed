/*
 * Forwards an exception's message to onSharingFailed and substitutes the localized unknown-error
 * string only when that message is null.
 */
package sharing

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication

internal fun shareGroupExceptionCoroutine(callback: ShareResultCallback, exception: Exception) =
    callback.onSharingFailed(
        exception.message
            ?: TermiusApplication.getAppContext()
                .getString(R.string.unknown_error_happened_while_sharing)
    )
