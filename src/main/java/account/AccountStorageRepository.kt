package account

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Keeps on the device what the cloud API said of the account: its team and user id. */
class AccountStorageRepository(private val dispatcher: CoroutineDispatcher, private val storage: TermiusStorage) {

    suspend fun saveTeamTrial(response: TrialResponse) = withContext(dispatcher) {
        storage.setTeamName(response.team.name).setTeamId(response.team.id)
        storage.setUserId(response.userId)
    }
}
