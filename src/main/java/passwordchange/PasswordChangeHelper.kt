/*
 * Builds the request body from the hex-encoded passwords and decodes the new password to plain
 * bytes. The call then runs on an IO thread from a main-thread scope, and the response is mapped
 * onto a callback. When a master password is stored, a successful change writes the decoded new
 * password, encrypted, in its place. cancel ends the scope, so a call still waiting is not
 * reported.
 */
package passwordchange

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Changes the signed-in account's password on the cloud API and tells [callbacks] how it went, on
 * the main thread. A stored master password is replaced with the new one.
 */
class PasswordChangeHelper(private val callbacks: Callbacks) {

    interface Callbacks {
        fun onChangePasswordBadRequest()
        fun onChangePasswordBlocked()
        fun onChangePasswordError()
        fun onChangePasswordFailed(errorMessage: String)
        fun onChangePasswordNetworkError()
        fun onChangePasswordOTPError(errorMessage: String)
        fun onChangePasswordSuccessfully()
        fun onChangePasswordThrottled(timeout: Int)
        fun onChangePasswordUnexpectedError()
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls.
     * Dispatchers.Main is why the callbacks run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Passwords hex-encoded, as the screens keep them; [otpToken] for accounts that use two-factor codes. */
    fun changePassword(newPassword: ByteArray, oldPassword: ByteArray, otpToken: String?) {
        val storage = TermiusStorage.getInstance()
        val body = JsonObject().apply {
            addProperty("old_password", String(oldPassword, Charsets.UTF_8))
            addProperty("new_password", String(newPassword, Charsets.UTF_8))
            otpToken?.let { addProperty("otp_token", it) }
        }
        // Decodes two hex digits per byte. For example, the ASCII digits "6" and "1" give 6 shl 4
        // or 1 = 0x61. An odd trailing digit is dropped by the division.
        val plain = ByteArray(newPassword.size / 2) {
            (Character.digit(newPassword[2 * it].toInt(), 16) shl 4 or Character.digit(newPassword[2 * it + 1].toInt(), 16)).toByte()
        }
        scope.launch {
            val response = try {
                withContext(Dispatchers.IO) { RetrofitHelper.getAuthSyncRestInterface(storage.apiKey).changePassword(body).execute() }
            } catch (e: IOException) {
                return@launch callbacks.onChangePasswordNetworkError()
            } catch (e: CancellationException) {
                // This clause must come before the RuntimeException one. CancellationException is
                // a RuntimeException, and a cancelled scope would otherwise be reported as an
                // unexpected error.
                throw e
            } catch (e: RuntimeException) {
                return@launch callbacks.onChangePasswordUnexpectedError()
            }
            // An error body that is not a JSON object gives null, so the checks below fall back to
            // the status code alone.
            val error = response.errorBody()?.string()?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            val detail = error?.get("detail")?.asString
            when {
                response.isSuccessful -> {
                    if (storage.masterPassword != null) storage.keyValueStorage.putEncrypted("master_password", plain)
                    callbacks.onChangePasswordSuccessfully()
                }
                // Checked before the status codes, so an OTP demand wins over the 400 and 403
                // cases.
                error?.get("otp_required")?.asBoolean == true -> callbacks.onChangePasswordOTPError(detail.orEmpty())
                response.code() == 400 && detail != null -> callbacks.onChangePasswordFailed(detail)
                response.code() == 400 -> callbacks.onChangePasswordBadRequest()
                response.code() == 403 -> callbacks.onChangePasswordBlocked()
                // time_remaining reads as 0 when the body lacks it.
                response.code() == 429 -> callbacks.onChangePasswordThrottled(error?.get("time_remaining")?.asInt ?: 0)
                response.code() >= 500 -> callbacks.onChangePasswordError()
                else -> callbacks.onChangePasswordUnexpectedError()
            }
            // Wipes the decoded password once the outcome has been reported.
            plain.fill(0)
        }
    }

    fun cancel() = scope.cancel()
}
