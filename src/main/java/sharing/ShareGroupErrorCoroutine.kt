/*
 * Reports a sharing failure with the fixed localized unknown-error message; no detail from any
 * cause is passed on.
 */
package sharing

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication

internal fun shareGroupErrorCoroutine(
    callback: ShareResultCallback
) = callback.onSharingFailed(
    TermiusApplication.getAppContext().getString(
        R.string.unknown_error_happened_while_sharing
    )
)
