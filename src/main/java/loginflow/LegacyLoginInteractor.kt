/*
 * Builds a sign-in request body and posts it through ApiKeyRepository on an IO coroutine. The
 * answer's status code and JSON fields are then mapped to a single outcome callback. login fills
 * the body from the authentication kind, password, optional one-time code and device info, then
 * hands it to legacyLogin. legacyLogin can also be called directly to resend a body built earlier.
 * handle checks the cases in a fixed order, so an answer matching several cases takes the first
 * one.
 */
package loginflow

import apihelpers.AnalyticsApiHelper
import apihelpers.ApiCallFactory
import apihelpers.ApiClient
import apihelpers.KeyValueDataSource
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import dbaccess.DbAdapters
import deviceinfo.DeviceInfoStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repositories.ApiKeyRepository
import java.io.IOException

/**
 * Signs in to the cloud API with an account's master password (hex-encoded, as the screens keep
 * it) and, when the account asks for it, its two-factor code. Every outcome goes to [listener],
 * from a background thread.
 */
class LegacyLoginInteractor(
    services: AppServices,
    private val apiKeyRepository: ApiKeyRepository,
    private val dbAdapters: DbAdapters,
    apiClient: ApiClient,
    apiCallFactory: ApiCallFactory,
    private val deviceInfo: DeviceInfoStore,
    authState: KeyValueDataSource,
    private val analytics: AnalyticsApiHelper,
    private val listener: LegacyLoginListener
) {

    /** The outcomes of a sign-in; each has an empty default, so a caller overrides those it shows. */
    interface LegacyLoginListener {
        fun onAuthenticationStarted() {}
        fun onLegacyLoginRequired(legacyLoginCredentials: LegacyLoginCredentials) {}
        fun onLoggedIn(authResponseModel: AuthResponseModel) {}
        fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {}
        fun onLoginNetworkError() {}
        fun onLoginOTPError(errorModel: AuthyTokenErrorModel) {}
        fun onLoginError(message: String) {}
        fun onLoginFailed() {}
        fun onSignInInvalidCredentials(message: String) {}
        fun onSignInUnexpectedError() {}
        fun onUserScheduledToDelete(message: String) {}
        fun appIsOutDated(message: String) {}
        fun onLoginMinimalVersionError(minimalVersionErrorModel: MinimalVersionErrorModel) {}
        fun onAuthIsBlocked(seconds: Int?) {}
        fun onCannotInitializeClientSession() {}
        fun onClientNotAgreeServerPublicData() {}
        fun onTeamSSORequired() {}
    }

    /** A sign-in to repeat as it was: the request body the cloud API is sent. */
    class LegacyLoginCredentials(val body: JsonObject)

    /**
     * Only these three authentication kinds add an identifying field; for any other subtype the
     * body carries no email or token.
     */
    fun login(authenticationModel: AuthenticationModel, password: ByteArray, otpToken: String? = null) {
        val body = JsonObject()
        when (authenticationModel) {
            is EmailAuthentication -> body.addProperty("email", authenticationModel.email)
            is FirebaseSingleSignOnAuthentication -> body.addProperty("firebase_token", authenticationModel.firebaseToken)
            is EnterpriseSingleSignOnAuthentication -> body.addProperty("sso_token", authenticationModel.token)
        }
        /**
         * Kotlin decodes the bytes as UTF-8; a hex-encoded password consists only of ASCII
         * characters.
         */
        body.addProperty("password", String(password))
        /**
         * A null otpToken leaves the field out of the body.
         */
        otpToken?.let { body.addProperty("otp_token", it) }
        legacyLogin(LegacyLoginCredentials(deviceInfo.addTo(body)))
    }

    fun legacyLogin(legacyLoginCredentials: LegacyLoginCredentials) {
        // Runs on the caller's thread before the request starts; every later callback comes from
        // the IO coroutine.
        listener.onAuthenticationStarted()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // An IOException from the call is reported as a network error. Any
                // RuntimeException ends as an unexpected error, including one thrown inside handle
                // when reading a field the answer lacks.
                handle(apiKeyRepository.login(legacyLoginCredentials.body))
            } catch (e: IOException) {
                listener.onLoginNetworkError()
            } catch (e: RuntimeException) {
                listener.onSignInUnexpectedError()
            }
        }
    }

    private suspend fun handle(answer: Pair<Int, JsonObject>) {
        val (code, body) = answer
        // A missing detail becomes an empty string, so the message callbacks never receive null.
        val detail = body["detail"]?.asString.orEmpty()
        when {
            code == 200 -> {
                val response = AuthResponseModel(
                    ApiKey(body["username"].asString, body["key"].asString),
                    apiKeyRepository.toBulkAccount(body)
                )
                analytics.reportLoggedIn("email")
                // An account with a team, on a device whose database already holds personal data,
                // goes to onLoggedInToTeamWithPersonalData instead of onLoggedIn.
                if (response.bulkAccountResponse.team != null && dbAdapters.hasPersonalData()) {
                    listener.onLoggedInToTeamWithPersonalData(response)
                } else {
                    listener.onLoggedIn(response)
                }
            }
            // This is checked before every status code except 200. A 401 carrying
            // otp_required=true is therefore reported as an OTP prompt, not as invalid
            // credentials.
            body["otp_required"]?.asBoolean == true -> listener.onLoginOTPError(AuthyTokenErrorModel(detail))
            body.has("minimal_version") ->
                listener.onLoginMinimalVersionError(MinimalVersionErrorModel(detail, body["minimal_version"].asString))
            code == 401 -> listener.onSignInInvalidCredentials(detail)
            // time_remaining is optional; without it the listener receives null seconds.
            code == 429 -> listener.onAuthIsBlocked(body["time_remaining"]?.asInt)
            // 401 and 429 are handled above, so this covers the remaining 4xx codes, such as 403.
            // Codes 5xx and any others fall through to the unexpected-error branch.
            code in 400..499 -> listener.onLoginError(detail)
            else -> listener.onSignInUnexpectedError()
        }
    }
}
