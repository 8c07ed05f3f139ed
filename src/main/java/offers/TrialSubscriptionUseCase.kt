package offers

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppServices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/** The cloud API's trial route, called with [apiKeyProvider]'s key on [coroutineDispatcher]. */
class TrialRemoteSource(private val apiKeyProvider: AppServices, private val coroutineDispatcher: CoroutineDispatcher) {

    /** The HTTP status of the trial's start. Throws IOException when the server can't be reached. */
    suspend fun startTrial(): Int = withContext(coroutineDispatcher) {
        apiKeyProvider.authSyncRestInterface.startTrial().execute().code()
    }
}

/** Asks the cloud API for the account's free Pro trial, which it gives once; a granted trial is stored at once (a profile sync), so sync turns on. */
class TrialSubscriptionUseCase(private val trialRemoteSource: TrialRemoteSource) {

    sealed class TrialResult {
        object Success : TrialResult()
        object AlreadyUsed : TrialResult()
        object NoInternet : TrialResult()
        object Failure : TrialResult()
    }

    suspend fun execute(): TrialResult = try {
        when (trialRemoteSource.startTrial()) {
            in 200..299 -> TrialResult.Success.also { AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync() }
            409 -> TrialResult.AlreadyUsed
            else -> TrialResult.Failure
        }
    } catch (e: IOException) {
        TrialResult.NoInternet
    }

    suspend fun obtainTrialSubscription() = execute()
}
