package repositories

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import ng.execute

/** Asks the cloud API to email an account a link to reset its password. */
class KeyRepository(apiKeyProvider: AppServices, private val executor: CoroutineDispatcher) {

    /** The answer's status code and JSON body (`{"detail"}` on failure). */
    suspend fun resetPassword(email: String): Pair<Int, JsonObject> =
        execute(executor, AppComponents2.instance.jsonConverter) {
            resetPassword(JsonObject().apply { addProperty("email", email) })
        }
}
