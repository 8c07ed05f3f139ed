/*
 * Runs the two single sign-on calls of the cloud API and turns each HTTP status, answer field or
 * failure into a callback method. requestSsoAuthUrl maps an email to its identity provider's
 * sign-in page URL, and fetchSsoDomainToken exchanges [oneToken] for a domain token. Both read the
 * JSON body by field name, so a missing field throws and is reported as an unexpected error. An
 * IOException is reported as a network error, and cancellation passes through.
 */
package te

import ng.SsoAuthUrlSource
import ng.SsoTokenSource
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/** Enterprise single sign-on through the cloud API; every outcome goes to [callback]. */
class SsoInteractor(
    private val tokenSource: SsoTokenSource,
    private val authUrlSource: SsoAuthUrlSource,
    private val callback: SsoCheckCallback
) {

    interface SsoCheckCallback {
        fun onSuccessDomainSsoAuthUrl(url: String)
        fun onFailedDomainSsoAuthUrl(error: String)
        fun onInvalidEmailDomainSsoAuthUrl(error: String)
        fun onUnexpectedErrorDomainSsoAuthUrl()
        fun onNetworkExceptionDomainSsoAuthUrl()
        fun onThrottledErrorDomainSsoAuthUrl(timeRemaining: Int)
        fun onSuccessSsoDomainToken(token: String)
        fun onFailedSsoDomainToken(error: String)
        fun onSuccessSsoDomainTokenNotMigrated()
        fun onSuccessSsoDomainTokenNotExists()
        fun onUnexpectedErrorSsoDomainToken()
        fun onNetworkExceptionSsoDomainToken()
    }

    /** Asks for the sign-in page of [email]'s identity provider. */
    suspend fun requestSsoAuthUrl(email: String) = with(callback) {
        try {
            // The source returns the status code and the parsed body as a pair, and the body is
            // read on error statuses too.
            val (code, body) = authUrlSource.fetch(email)
            // Branches are tried in order, so 429 is taken before the 401..499 range; for example,
            // a 429 with time_remaining 30 calls onThrottledErrorDomainSsoAuthUrl(30), not the
            // detail branch, and a 500 or a 3xx falls to the unexpected error.
            when (code) {
                200 -> onSuccessDomainSsoAuthUrl(body["auth_url"].asString)
                400 -> onInvalidEmailDomainSsoAuthUrl(body["detail"].asString)
                429 -> onThrottledErrorDomainSsoAuthUrl(body["time_remaining"].asInt)
                in 401..499 -> onFailedDomainSsoAuthUrl(body["detail"].asString)
                else -> onUnexpectedErrorDomainSsoAuthUrl()
            }
        } catch (e: IOException) {
            onNetworkExceptionDomainSsoAuthUrl()
        } catch (e: CancellationException) {
            // CancellationException is an IllegalStateException, so this catch must come before
            // the RuntimeException one, or a cancelled call would be reported as an unexpected
            // error.
            throw e // the asking screen is gone (a turn): no answer to report
        } catch (e: RuntimeException) {
            // An answer without the fields it should have.
            onUnexpectedErrorDomainSsoAuthUrl()
        }
    }

    /** Exchanges the identity provider's [oneToken] for the account's domain token. */
    suspend fun fetchSsoDomainToken(oneToken: String) = with(callback) {
        try {
            val (code, body) = tokenSource.fetch(oneToken)
            // Unlike the URL call, every 4xx here, 429 included, is a failure carrying the
            // server's detail text; only a 200 goes on to the status field, and a status other
            // than the three known ones is unexpected.
            when {
                code in 400..499 -> onFailedSsoDomainToken(body["detail"].asString)
                code != 200 -> onUnexpectedErrorSsoDomainToken()
                else -> when (body["status"].asString) {
                    "ok" -> onSuccessSsoDomainToken(body["token"].asString)
                    "not_exists" -> onSuccessSsoDomainTokenNotExists()
                    "not_migrated" -> onSuccessSsoDomainTokenNotMigrated()
                    else -> onUnexpectedErrorSsoDomainToken()
                }
            }
        } catch (e: IOException) {
            onNetworkExceptionSsoDomainToken()
        } catch (e: CancellationException) {
            // Rethrown for the same reason as in requestSsoAuthUrl: the RuntimeException catch
            // below would otherwise take it.
            throw e
        } catch (e: RuntimeException) {
            // Also reached when a 4xx answer lacks detail, or a 200 answer lacks status or token.
            onUnexpectedErrorSsoDomainToken()
        }
    }
}
