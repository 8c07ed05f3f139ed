package app.sync

import api.GroupApiRepository
import api.MemberApiRepository
import app.ixtelix.InviteMemberItem
import kotlinx.coroutines.CoroutineScope

/** Loads the members of the team that a shared group is shared with. */
class GroupSyncer(
    private val memberApiRepository: MemberApiRepository,
    @Suppress("UNUSED_PARAMETER") groupApiRepository: GroupApiRepository,
    private val callback: Callback
) {

    interface Callback {
        fun onTeamMembersLoaded(list: MutableList<InviteMemberItem>)
        fun onStepsCountReceived(count: Int) {}
        fun onMemberRemoved(list: MutableList<InviteMemberItem>) {}
        /** The account has no team: nothing to load. */
        fun onSkipped()
        fun onFailed()
    }

    suspend fun sync(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
        val answer = runCatching { memberApiRepository.getMembers() }.getOrNull()
        when {
            answer?.code() == 404 -> callback.onSkipped()
            answer?.isSuccessful != true -> callback.onFailed()
            else -> callback.onTeamMembersLoaded(answer.body().orEmpty().mapIndexedTo(mutableListOf()) { index, member ->
                InviteMemberItem(index.toLong(), MEMBER, member["email"].asString, member["role"].asString)
            })
        }
    }

    companion object {
        /** The progress type of a member of the team. */
        const val MEMBER = 0
    }
}
