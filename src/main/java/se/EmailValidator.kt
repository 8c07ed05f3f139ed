/*
 * Validates an email with Android's Patterns.EMAIL_ADDRESS.
 */
package se

import android.util.Patterns
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.ValidationResult

/** Checks that a text is an email address (`name@domain.tld`). */
class EmailValidator {

    /**
     * The whole text must match, so surrounding spaces fail; only a failure carries the app's
     * error string.
     */
    fun validate(email: String): ValidationResult =
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) ValidationResult(true)
        else ValidationResult(false, TermiusApplication.getAppContext().getString(R.string.email_validation_error))
}
