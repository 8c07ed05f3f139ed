package auth

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The account's keys on the cloud API, reached through [appServices] on [dispatcher]. */
class KeyStore2(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher) {

    /**
     * Turns two-factor authentication on, with codes sent to [phone]: the answer's status code and
     * JSON body (`{"token"}`, or `{"detail"}`). Throws IOException when the server can't be reached.
     */
    suspend fun enableTwoFactor(phone: String, token: String): Pair<Int, JsonObject> = withContext(dispatcher) {
        val body = JsonObject().apply {
            addProperty("phone", phone)
            addProperty("token", token)
        }
        val response = appServices.authSyncRestInterface.enableTwoFactor(body).execute()
        val error = response.errorBody()?.charStream()?.let {
            try {
                AppComponents2.instance.jsonConverter.fromJson(it, JsonObject::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
        response.code() to (response.body() ?: error ?: JsonObject())
    }

    /** Turns two-factor authentication off: the answer's status code. Throws IOException when the server can't be reached. */
    suspend fun disableTwoFactor(): Int = withContext(dispatcher) { appServices.authSyncRestInterface.disableTwoFactor().execute().code() }
}
