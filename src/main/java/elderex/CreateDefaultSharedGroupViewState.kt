/*
 * Implements the screen's interface by wrapping each call in state or once from CommandViewState,
 * under a string key, with a block that repeats the same call on the view. Every command has a key
 * of its own name except the two pairs that share one, and showError, close and showStartState go
 * through once rather than state.
 */
package elderex

import app.ixtelix.InviteMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import sharing.GroupCreatedEvent
import views.CommandViewState

/** Moxy view state of [CreateDefaultSharedGroupView]. */
class CreateDefaultSharedGroupViewState : CommandViewState<CreateDefaultSharedGroupView>(), CreateDefaultSharedGroupView {
    override fun setupViews() = state("setupViews") { setupViews() }
    override fun showStartState() = once("showStartState") { showStartState() } // not again over the text Android puts back (a turn)
    /**
     * enableInviteButton and disableInviteButton pass the same key "inviteButton", so the state
     * layer sees them as one command whose latest call stands.
     */
    override fun enableInviteButton() = state("inviteButton") { enableInviteButton() }
    override fun disableInviteButton() = state("inviteButton") { disableInviteButton() }
    /**
     * showProgress and hideProgress likewise share the key "progress".
     */
    override fun showProgress() = state("progress") { showProgress() }
    override fun hideProgress() = state("progress") { hideProgress() }
    override fun showEmptyState() = state("showEmptyState") { showEmptyState() }
    override fun showCurrentStep(step: Int) = state("showCurrentStep") { showCurrentStep(step) }
    override fun hideMembers() = state("hideMembers") { hideMembers() }
    override fun hideInviteList() = state("hideInviteList") { hideInviteList() }
    override fun showMemberHint() = state("showMemberHint") { showMemberHint() }
    override fun showSelectedMembers(list: List<TeamMemberItem>) = state("showSelectedMembers") { showSelectedMembers(list) }
    override fun updateMembers(list: List<InviteMemberItem>) = state("updateMembers") { updateMembers(list) }
    override fun updateProgress(current: Int, total: Int) = state("updateProgress") { updateProgress(current, total) }
    override fun showEvents(events: List<GroupCreatedEvent>) = state("showEvents") { showEvents(events) }
    override fun showError() = once("showError") { showError() }
    override fun close() = once("close") { close() }
}
