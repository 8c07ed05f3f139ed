/*
 * Reports each attempt through one Callback method: a network error when the request throws
 * IOException, a failure when the answer is unsuccessful or has no body, and success only after
 * the trial is saved and the profile sync is started.
 */
package trial

import account.AccountStorageRepository
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import network.TeamTrialApiRepository
import java.io.IOException

/**
 * Creates a team trial for the signed-in account and keeps the new team on the device; then the
 * profile sync stores the account's new plan, as after sign-in.
 */
class TeamTrialInteractor(
    private val apiRepository: TeamTrialApiRepository,
    private val accountStorageRepository: AccountStorageRepository,
    private val callback: Callback,
) {

    interface Callback {
        fun onIxteLixCreationSuccess(response: TrialResponse)
        fun onIxteLixCreationFailed()
        fun onIxteLixCreationNetworkError()
    }

    suspend fun createIxteLix(teamName: String, invites: List<String>) {
        // Only IOException is caught here; any other exception from the request goes to the
        // caller.
        val response = try {
            apiRepository.createTeamTrial(teamName, invites)
        } catch (e: IOException) {
            callback.onIxteLixCreationNetworkError()
            return
        }
        val body = response.body()
        // A successful status with a null body is a failure too, since there is nothing to parse.
        if (!response.isSuccessful || body == null) {
            callback.onIxteLixCreationFailed()
            return
        }
        // Parsed with the app's shared JSON converter; a parse error is not caught here and
        // reaches the caller.
        val trial = AppComponents2.instance.jsonConverter.fromJson(body, TrialResponse::class.java)
        accountStorageRepository.saveTeamTrial(trial)
        AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync()
        callback.onIxteLixCreationSuccess(trial)
    }
}
