package validation

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.ValidationResult

/** Checks that a password (hex-encoded, as the screens keep it) was entered: not empty. */
class PasswordValidator {

    fun validate(password: ByteArray): ValidationResult =
        if (password.isNotEmpty()) ValidationResult(true)
        else ValidationResult(false, TermiusApplication.getAppContext().getString(R.string.password_validation_error))
}
