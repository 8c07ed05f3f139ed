package wg

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The signed-in account's sign-in details on the cloud API, reached with its device key. */
class AuthRepository(private val appServices: AppServices, private val executor: CoroutineDispatcher) {

    /** Sends a change-email body; the answer's status code and JSON body (empty on success). Throws IOException when the server can't be reached. */
    suspend fun changeEmail(body: JsonObject): Pair<Int, JsonObject> = withContext(executor) {
        val response = appServices.authSyncRestInterface.changeEmail(body).execute()
        val error = response.errorBody()?.charStream()?.let {
            try {
                AppComponents2.instance.jsonConverter.fromJson(it, JsonObject::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
        response.code() to (response.body() ?: error ?: JsonObject())
    }
}
