package network

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response

/** Starts team trials on the cloud API for the signed-in account, on [dispatcher]. */
class TeamTrialApiRepository(private val services: AppServices, private val dispatcher: CoroutineDispatcher) {

    /** Throws IOException when the cloud API can't be reached. */
    suspend fun createTeamTrial(teamName: String, invites: List<String>): Response<JsonObject> = withContext(dispatcher) {
        val body = JsonObject().apply {
            addProperty("name", teamName)
            add("invites", JsonArray().apply { invites.forEach(::add) })
        }
        services.authSyncRestInterface.createTeamTrial(body).execute()
    }
}
