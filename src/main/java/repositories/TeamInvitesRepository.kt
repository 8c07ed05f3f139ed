package repositories

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.UserType
import data.SecureStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.InsensitiveKeyValueStore

/**
 * The signed-in account's [UserType], from the plan that the profile sync keeps in [secureStore].
 * Undefined while no one is signed in or no plan is known yet.
 */
class TeamInvitesRepository(
    private val authorizationController: TermiusStorage,
    private val secureStore: SecureStore,
    store: InsensitiveKeyValueStore
) {

    suspend fun fetchUserType(): UserType = withContext(Dispatchers.IO) { currentUserType() }

    /** The user type now, and again each time the stored plan changes while observed. */
    fun getUserType(): LiveData<UserType?> = object : LiveData<UserType?>(),
        SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onActive() {
            secureStore.registerListener(this)
            value = currentUserType()
        }

        override fun onInactive() = secureStore.unregisterListener(this)

        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            if (key?.startsWith(SecureStore.PLAN_KEY_PREFIX) == true) postValue(currentUserType())
        }
    }

    private fun currentUserType(): UserType {
        val plan = secureStore.plan
        if (!authorizationController.isLoggedIn() || plan == null) return UserType.Undefined
        val period = plan.period
        return when (plan.type) {
            "free" -> UserType.Starter
            "pro" -> UserType.Pro(period)
            "trial" -> UserType.ProTrial(period)
            "team_owner" -> UserType.TeamOwner
            "team_member" -> UserType.TeamMember
            "team_trial" -> UserType.IxteLixOwner(period)
            "team_trial_with_pro" -> UserType.IxteLixWithPro(UserType.IxteLixOwner(period))
            "student" -> UserType.GitHubStudent
            "teacher" -> UserType.GitHubTeacher
            else -> UserType.Undefined
        }
    }
}
