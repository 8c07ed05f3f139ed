package app.sync

import api.InviteCacheRepository
import com.server.auditor.ssh.client.models.UserType
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import repositories.TeamInvitesRepository

/** Loads the team invites kept on this device, for an account of a team. */
class ExtendedTeamInvitesLoader(
    private val teamInvitesRepository: TeamInvitesRepository,
    private val inviteCacheRepository: InviteCacheRepository,
    private val callback: Callback
) {

    interface Callback {
        fun onExtendedTeamInvitesList(list: MutableList<TeamMemberItem>)
    }

    /** Reports the kept invites; nothing when there are none, or the account is in no team. */
    suspend fun loadExtendedInvites() {
        val userType = teamInvitesRepository.fetchUserType()
        if (userType !is UserType.TeamOwner && userType !is UserType.TeamMember) return
        val invites = inviteCacheRepository.getInvites()
        if (invites.isNotEmpty()) callback.onExtendedTeamInvitesList(invites.toMutableList())
    }
}
