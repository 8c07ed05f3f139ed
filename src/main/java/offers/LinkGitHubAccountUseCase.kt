package offers

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

/** The cloud API's GitHub link route, called with [apiKeyProvider]'s key on [coroutineDispatcher]. */
class LinkGitHubRemoteSource(private val apiKeyProvider: AppServices, private val coroutineDispatcher: CoroutineDispatcher) {

    /** Throws IOException when the server can't be reached. */
    suspend fun getLink(): Response<JsonObject> = withContext(coroutineDispatcher) {
        apiKeyProvider.authSyncRestInterface.getGitHubLink().execute()
    }
}

/**
 * Whether a GitHub account with the student pack is linked to the account (the link itself is made
 * on GitHub's site, which grants the free plan through the cloud API).
 */
class LinkGitHubAccountUseCase(private val linkGitHubRemoteSource: LinkGitHubRemoteSource) {

    sealed class LinkGitHubResult {
        data class Linked(val login: String) : LinkGitHubResult()
        /** No GitHub account is linked yet. */
        object Cancelled : LinkGitHubResult()
        object NoInternet : LinkGitHubResult()
        data class UnknownFailure(val code: Int) : LinkGitHubResult()
        object Failure : LinkGitHubResult()
    }

    suspend fun execute(): LinkGitHubResult = try {
        val response = linkGitHubRemoteSource.getLink()
        val body = response.body()
        when {
            !response.isSuccessful -> LinkGitHubResult.UnknownFailure(response.code())
            body == null -> LinkGitHubResult.Failure
            // The link grants the free plan: it is stored at once (a profile sync), so sync turns on.
            body["linked"]?.asBoolean == true -> LinkGitHubResult.Linked(body["login"].asString)
                .also { AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync() }
            else -> LinkGitHubResult.Cancelled
        }
    } catch (e: IOException) {
        LinkGitHubResult.NoInternet
    }
}
