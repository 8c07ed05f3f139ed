package api

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response

/** The team's members on the cloud API, reached through [appServices] on [dispatcher]. */
class MemberApiRepository(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher) {

    /** The members of the account's team (`email`, `role`); the answer tells a failure (404: no team). */
    suspend fun getMembers(): Response<List<JsonObject>> = withContext(dispatcher) {
        appServices.authSyncRestInterface.getTeamMembers().execute()
    }
}
