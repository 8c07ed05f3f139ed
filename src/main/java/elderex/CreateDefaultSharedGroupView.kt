/*
 * Declares the commands a presenter sends to the screen that creates the team's default shared
 * group and invites members: setup, start and empty states, current step, invite button, progress,
 * member lists and created-group events. Under Moxy, AddToEndSingle keeps only the latest call of
 * each method and replays it to a view that attaches again; OneExecution commands run once and are
 * not replayed.
 */
package elderex

import app.ixtelix.InviteMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import sharing.GroupCreatedEvent

/** The screen that makes the team's default shared group and invites colleagues to it. */
interface CreateDefaultSharedGroupView : MvpView {
    @AddToEndSingle fun setupViews()
    @AddToEndSingle fun showStartState()
    @AddToEndSingle fun enableInviteButton()
    @AddToEndSingle fun disableInviteButton()
    @AddToEndSingle fun showProgress()
    @AddToEndSingle fun hideProgress()
    @AddToEndSingle fun showEmptyState()
    @AddToEndSingle fun showCurrentStep(step: Int)
    @AddToEndSingle fun hideMembers()
    @AddToEndSingle fun hideInviteList()
    @AddToEndSingle fun showMemberHint()
    @AddToEndSingle fun showSelectedMembers(list: List<TeamMemberItem>)
    @AddToEndSingle fun updateMembers(list: List<InviteMemberItem>)
    @AddToEndSingle fun updateProgress(current: Int, total: Int)
    @AddToEndSingle fun showEvents(events: List<GroupCreatedEvent>)
    /**
     * showError and close are one-off actions, so a re-created screen neither shows the error
     * again nor closes itself.
     */
    @OneExecution fun showError()
    @OneExecution fun close()
}
