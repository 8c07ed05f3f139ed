package api

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The team's invites on the cloud API, reached through [appServices] on [dispatcher]. */
class InviteApiRepository(private val appServices: AppServices, private val dispatcher: CoroutineDispatcher) {

    /** Invites [email] to the account's team as [role]; false when the API refuses or can't be reached. */
    suspend fun sendInvite(email: String, role: String): Boolean = withContext(dispatcher) {
        val body = JsonObject().apply { addProperty("email", email); addProperty("role", role) }
        runCatching { appServices.authSyncRestInterface.inviteTeamMember(body).execute().isSuccessful }.getOrDefault(false)
    }

    /** The team's invites (`id`, `email`, `role`), oldest first; null when they can't be had. */
    suspend fun getInvites(): List<JsonObject>? = withContext(dispatcher) {
        runCatching { appServices.authSyncRestInterface.getTeamInvites().execute().takeIf { it.isSuccessful }?.body() }.getOrNull()
    }
}
