/*
 * Sends the reset request through the repository on an IO coroutine and reports to the listener
 * directly from that coroutine, so callbacks run on a background thread.
 */
package loginflow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repositories.KeyRepository
import java.io.IOException

/** Asks the cloud API to email an account a password reset link; the outcome goes to [listener]. */
class PasswordResetInteractor(private val repository: KeyRepository, private val listener: PasswordResetListener) {

    interface PasswordResetListener {
        fun onResetPasswordSuccess()
        fun onResetPasswordFailed(message: String)
        fun onResetPasswordNetworkError(exception: Exception)
        fun onResetPasswordError(exception: Exception)
    }

    fun resetPassword(email: String) {
        // The scope is made for each call and not kept, so nothing here can cancel the request.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val (code, body) = repository.resetPassword(email)
                // A 2xx code means success. A 4xx code passes the body's "detail" text, or "" when
                // it is absent, as the failure message. Any other code, for example 503, becomes
                // an error reading "HTTP 503".
                when (code) {
                    in 200..299 -> listener.onResetPasswordSuccess()
                    in 400..499 -> listener.onResetPasswordFailed(body["detail"]?.asString.orEmpty())
                    else -> listener.onResetPasswordError(IllegalStateException("HTTP $code"))
                }
            } catch (e: IOException) {
                listener.onResetPasswordNetworkError(e)
            } catch (e: RuntimeException) {
                listener.onResetPasswordError(e)
            }
        }
    }
}
