package repositories

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import ng.execute

/**
 * Signs in to the cloud API, which answers with the device key of the account. The call comes
 * before sign-in, so it carries no device key.
 */
class ApiKeyRepository(apiKeyProvider: AppServices, private val executor: CoroutineDispatcher, private val jsonConverter: Gson) {

    /**
     * The answer's status code and JSON body: `{"username", "key", "account", "team"}`, or
     * `{"detail"}` (with `otp_required`, `minimal_version` or `time_remaining` when they apply).
     */
    suspend fun login(body: JsonObject): Pair<Int, JsonObject> = execute(executor, jsonConverter) { login(body) }

    fun toBulkAccount(body: JsonObject) =
        jsonConverter.fromJson(body, com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse::class.java)
}
