package api

import android.content.SharedPreferences
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The team invites kept on this device (emails, in [preferences]), read on [dispatcher]. */
class InviteCacheRepository(private val preferences: SharedPreferences, private val dispatcher: CoroutineDispatcher) {

    suspend fun getInvites(): List<TeamMemberItem> = withContext(dispatcher) {
        preferences.getStringSet(KEY, emptySet()).orEmpty().sorted().map { TeamMemberItem(it, false, true) }
    }

    private companion object {
        const val KEY = "team_invites_cache"
    }
}
