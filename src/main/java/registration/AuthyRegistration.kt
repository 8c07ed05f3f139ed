package registration

import auth.KeyStore2
import com.server.auditor.ssh.client.app.AppComponents2
import java.io.IOException

/**
 * Turns the account's two-factor authentication on with codes sent by the authenticator app to a
 * phone number, through the cloud API, and tells [listener] how it went.
 */
class AuthyRegistration(private val keyStore: KeyStore2, private val listener: Listener) {

    interface Listener {
        fun onTwoFactorByAuthyRegistrationSuccessful(token: String)
        fun onTwoFactorByAuthyRegistrationFailed(message: String)
        fun onTwoFactorByAuthyRegistrationNetworkError()
        fun onTwoFactorByAuthyRegistrationUnexpectedError()
    }

    /** [phone] in international format (`+15555550100`). */
    suspend fun register(phone: String, token: String) {
        val (code, body) = try {
            keyStore.enableTwoFactor(phone, token)
        } catch (e: IOException) {
            return listener.onTwoFactorByAuthyRegistrationNetworkError()
        }
        when (code) {
            in 200..299 -> {
                AppComponents2.instance.secureStore.isTwoFactorEnabled = true
                listener.onTwoFactorByAuthyRegistrationSuccessful(body["token"]?.asString.orEmpty())
            }
            400 -> listener.onTwoFactorByAuthyRegistrationFailed(body["detail"]?.asString.orEmpty())
            else -> listener.onTwoFactorByAuthyRegistrationUnexpectedError()
        }
    }
}
