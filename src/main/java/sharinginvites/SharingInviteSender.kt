package sharinginvites

import api.InviteApiRepository
import app.ixtelix.InviteMemberItem

/** Invites colleagues to the team from the sharing screens, then reports the team's invites. */
class SharingInviteSender(private val inviteApiRepository: InviteApiRepository, private val callback: Callback) {

    interface Callback {
        fun onInviteListLoaded(list: MutableList<InviteMemberItem>)
        fun onFailed()
        fun onCancelPressed() {}
    }

    /** Invites [email] as [role]; on success reports the invites, with the new one, else [Callback.onFailed]. */
    suspend fun sendInvites(email: String, role: String) {
        val invites = if (inviteApiRepository.sendInvite(email.trim(), role)) inviteApiRepository.getInvites() else null
        if (invites == null) callback.onFailed()
        else callback.onInviteListLoaded(invites.mapTo(mutableListOf()) {
            InviteMemberItem(it["id"].asLong, PENDING, it["email"].asString, it["role"].asString)
        })
    }

    companion object {
        /** The progress type of an invite not yet accepted. */
        const val PENDING = 1
    }
}
