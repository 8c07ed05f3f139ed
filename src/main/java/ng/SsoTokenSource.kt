package ng

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Exchanges the one-time token the identity provider gave at sign-in for the account's domain
 * token. The call comes before sign-in, so it carries no device key.
 */
class SsoTokenSource(apiKeyProvider: AppServices, private val executor: CoroutineDispatcher, private val jsonConverter: Gson) {

    /** The answer's status code and JSON body: `{"status": "ok"|"not_exists"|"not_migrated", "token"}`, or `{"detail"}`. */
    suspend fun fetch(oneToken: String): Pair<Int, JsonObject> =
        execute(executor, jsonConverter) { getSsoDomainToken(JsonObject().apply { addProperty("one_token", oneToken) }) }
}
