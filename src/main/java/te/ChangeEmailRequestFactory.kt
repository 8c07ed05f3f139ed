package te

import apihelpers.ApiClient
import com.google.gson.JsonObject
import sb.PasswordHasher

/** Builds the body of the cloud API's change-email call. */
class ChangeEmailRequestFactory(private val passwordHasher: PasswordHasher, apiClient: ApiClient) {

    /** [password] hex-encoded, as the screens keep it; [otpToken] for accounts that use two-factor codes. */
    fun create(email: String, password: ByteArray, otpToken: String? = null) = JsonObject().apply {
        addProperty("email", email)
        addProperty("password", passwordHasher.hash(password))
        otpToken?.let { addProperty("otp_token", it) }
    }
}
