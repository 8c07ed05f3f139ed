/*
 * Sends an email change for the signed-in account to the cloud API through authRepository and
 * reports the outcome to callback: success, a two-factor code being required, or messages for the
 * email and password fields. On success the stored API key is replaced by one with the new email
 * as username and the same key, so later calls go out under the new name. requestCurrentEmail
 * reports the stored key's username, or an empty string when no key is stored.
 */
package qb

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import keyvalue.KeyValueStorage
import records.AccountRepository
import te.ChangeEmailRequestFactory
import wg.AuthRepository
import java.io.IOException

/**
 * Changes the signed-in account's email (its username on the cloud API); once changed, the stored
 * device key is kept under the new username.
 */
class ChangeEmailInteractor(
    accountRepository: AccountRepository,
    private val requestFactory: ChangeEmailRequestFactory,
    private val authRepository: AuthRepository,
    private val termiusStorage: TermiusStorage,
    keyValueStorage: KeyValueStorage,
    private val callback: Callback
) {

    /**
     * Each changeEmail call that returns normally ends in exactly one of the last three methods;
     * the first one answers requestCurrentEmail.
     */
    interface Callback {
        fun onOnCurrentEmailForChangeResult(email: String)
        fun onChangeUsernameSuccessful()
        fun onChangeUsernameTOTPError(errorMessage: String)
        fun onChangeEmailBadRequest(emailErrorMessage: String, passwordErrorMessage: String)
    }

    fun requestCurrentEmail() {
        callback.onOnCurrentEmailForChangeResult(termiusStorage.apiKey?.username.orEmpty())
    }

    /** [password] hex-encoded; [otpToken] when the account uses two-factor codes. */
    suspend fun changeEmail(email: String, password: ByteArray, otpToken: String? = null) {
        val (code, body) = try {
            authRepository.changeEmail(requestFactory.create(email, password, otpToken))
        } catch (e: IOException) {
            // A network failure is shown as an email-field message with an empty password message,
            // and the return skips all status handling.
            callback.onChangeEmailBadRequest(TermiusApplication.getAppContext().getString(R.string.network_is_unreachable), "")
            return
        }
        when {
            code in 200..299 -> {
                // When no key is stored nothing is saved, yet success is still reported.
                termiusStorage.apiKey?.let { termiusStorage.apiKey = ApiKey(email, it.key) }
                callback.onChangeUsernameSuccessful()
            }
            // Reached only after a non-2xx status: a body such as {"otp_required": true, "detail":
            // "..."} goes to the TOTP callback with its detail, and any other answer shows the
            // email message, or the detail when that is empty, beside the password message.
            body["otp_required"]?.asBoolean == true -> callback.onChangeUsernameTOTPError(message(body, "detail"))
            else -> callback.onChangeEmailBadRequest(message(body, "email").ifEmpty { message(body, "detail") }, message(body, "password"))
        }
    }

    /** The first message under [field]: a text, or a list of texts. */
    private fun message(body: JsonObject, field: String): String = body[field]?.let {
        // For {"email": ["taken", "invalid"]} this gives "taken"; an empty array, a nested object,
        // a JSON null or a missing field all give an empty string.
        if (it.isJsonArray) it.asJsonArray.firstOrNull()?.asString else it.takeIf { it.isJsonPrimitive }?.asString
    }.orEmpty()
}
