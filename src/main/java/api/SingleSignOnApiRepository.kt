package api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import ng.execute

/**
 * Asks the cloud API what a Google or Apple sign-in leads to. The call comes before sign-in, so it
 * carries no device key.
 */
class SingleSignOnApiRepository(apiKeyProvider: AppServices, private val executor: CoroutineDispatcher, private val jsonConverter: Gson) {

    /** The answer's status code and JSON body: `{"action": "login" | "signup"}`, or `{"detail"}`. */
    suspend fun detectAction(firebaseToken: String): Pair<Int, JsonObject> =
        execute(executor, jsonConverter) { detectFirebaseAction(JsonObject().apply { addProperty("firebase_token", firebaseToken) }) }
}
