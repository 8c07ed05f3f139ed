package lf

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sync.RequestFactory
import tg.TeamLocalSource
import tg.TeamRemoteSource
import java.io.IOException

/**
 * Downgrades the team trial of the signed-in owner on the server, then forgets the team here. The
 * rows shared in it stay the owner's, unshared: on the plan the server now gives him (Pro beside the
 * trial syncs, even when the trial had ended; Starter doesn't), a full sync fetches them before the
 * next profile sync drops the team's shared rows (a key of his own, which his hosts' identities use, included).
 */
class DowngradeInteractor(
    private val teamRemoteSource: TeamRemoteSource,
    private val teamLocalSource: TeamLocalSource,
    private val appStorage: TermiusStorage,
    private val requestFactory: RequestFactory
) {

    sealed class Result {
        object Success : Result()
        class Failed(val error: IOException) : Result()
    }

    suspend fun downgradeTeam(): Result = withContext(Dispatchers.IO) {
        try {
            teamRemoteSource.downgradeTeam(requestFactory)
            val syncServiceHelper = AppComponents.getInstance().syncServiceHelper
            try {
                syncServiceHelper.converters.syncClient.syncProfileAndBulk()
            } catch (e: IOException) {
                // the team is downgraded all the same; the stored plan stays until the next profile sync
            }
            syncServiceHelper.startFullSync()
            teamLocalSource.clearTeam(appStorage)
            Result.Success
        } catch (e: IOException) {
            Result.Failed(e)
        }
    }
}
