/*
 * signUp builds a JSON body from the kind of authentication, the password and the trial flag, then
 * launches a coroutine on the IO dispatcher. That coroutine posts the body through execute and
 * hands the status code and JSON answer to handle, which picks exactly one listener callback. An
 * IOException becomes a network error; any other RuntimeException, including one thrown inside
 * handle, becomes an unexpected error.
 */
package interactors

import apihelpers.ApiClient
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.SecurityToken
import config.ConfigManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ng.execute
import java.io.IOException

/**
 * Creates an account on the cloud API with its master password (hex-encoded, as the screens keep
 * it); an email sign-up carries its Play Integrity or reCAPTCHA token. Every outcome goes to
 * [listener], from a background thread; signing in to the new account is the caller's next step.
 */
class SignUpInteractor(
    services: AppServices,
    apiClient: ApiClient,
    configManager: ConfigManager,
    private val listener: SignUpListener
) {

    interface SignUpListener {
        fun onSignUpSuccess()
        fun onSignUpFailed()
        fun onSignUpError(message: String)
        fun onSignUpNetworkError()
        fun onSignUpUnexpectedError()
        fun onSignUpIntegrityCheckFailed(message: String)
        fun onSignUpInvalidReCaptcha(message: String)
        fun onSignUpUserAlreadyExists(message: String)
        fun onSignUpThrottlingError()
        /**
         * This callback has an empty default, so implementers may leave it out; handle does not
         * call it.
         */
        fun onAdditionalVerificationRequired() {}
    }

    fun signUp(authenticationModel: AuthenticationModel, password: ByteArray, isTrialRequested: Boolean) {
        val body = JsonObject()
        when (authenticationModel) {
            is EmailAuthentication -> {
                body.addProperty("email", authenticationModel.email)
                when (val token = authenticationModel.securityToken) {
                    is SecurityToken.PlayIntegrityToken -> body.addProperty("integrity_token", token.token)
                    is SecurityToken.ReCaptchaToken -> body.addProperty("recaptcha_token", token.token)
                    // With no token, the email sign-up is sent without one.
                    null -> Unit
                }
            }
            is FirebaseSingleSignOnAuthentication -> body.addProperty("firebase_token", authenticationModel.firebaseToken)
            is EnterpriseSingleSignOnAuthentication -> body.addProperty("sso_token", authenticationModel.token)
        }
        // String(password) decodes the bytes with the platform's default charset, which is UTF-8
        // on Android.
        body.addProperty("password", String(password))
        body.addProperty("trial", isTrialRequested)
        // Each call makes a new scope that is tied to no lifecycle, so the listener is called on
        // an IO thread even after the screen has gone.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                handle(execute(Dispatchers.IO, AppComponents2.instance.jsonConverter) { signUp(body) })
            } catch (e: IOException) {
                listener.onSignUpNetworkError()
            } catch (e: RuntimeException) {
                listener.onSignUpUnexpectedError()
            }
        }
    }

    private fun handle(answer: Pair<Int, JsonObject>) {
        val (code, body) = answer
        // A missing "detail" becomes "". A non-primitive "detail" makes asString throw, and that
        // lands in the RuntimeException branch.
        val detail = body["detail"]?.asString.orEmpty()
        // The order decides overlaps. A 400 whose error is "invalid_recaptcha" goes to
        // onSignUpInvalidReCaptcha rather than onSignUpError, a 429 reaches throttling before the
        // 4xx catch-all, a 409 wins over any error field, and a 500 ends in onSignUpFailed.
        when {
            code in 200..299 -> listener.onSignUpSuccess()
            code == 409 -> listener.onSignUpUserAlreadyExists(detail)
            body["error"]?.asString == "integrity_check_failed" -> listener.onSignUpIntegrityCheckFailed(detail)
            body["error"]?.asString == "invalid_recaptcha" -> listener.onSignUpInvalidReCaptcha(detail)
            code == 429 -> listener.onSignUpThrottlingError()
            code in 400..499 -> listener.onSignUpError(detail)
            else -> listener.onSignUpFailed()
        }
    }
}
