package ng

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * Asks the cloud API for the sign-in page of the identity provider of an email's enterprise. The
 * call comes before sign-in, so it carries no device key.
 */
class SsoAuthUrlSource(apiKeyProvider: AppServices, private val executor: CoroutineDispatcher, private val jsonConverter: Gson) {

    /** The answer's status code and JSON body: `{"auth_url"}`, or `{"detail"}` (and `time_remaining` when throttled). */
    suspend fun fetch(email: String): Pair<Int, JsonObject> =
        execute(executor, jsonConverter) { getSsoAuthUrl(JsonObject().apply { addProperty("email", email) }) }
}

/** Runs the cloud API call on [executor]; throws IOException when the server can't be reached. */
internal suspend fun execute(
    executor: CoroutineDispatcher,
    jsonConverter: Gson,
    call: SyncRestInterface.() -> Call<JsonObject>
): Pair<Int, JsonObject> = withContext(executor) {
    val response = RetrofitHelper.getRegularSyncRestInterface().call().execute()
    val error = response.errorBody()?.charStream()?.let {
        try {
            jsonConverter.fromJson(it, JsonObject::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
    response.code() to (response.body() ?: error ?: JsonObject())
}
