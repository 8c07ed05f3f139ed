/*
 * A Moxy dialog fragment whose presenter drives it through the CreateDefaultSharedGroupView calls,
 * which only show, hide, enable or fill widgets of its layout. Input runs the other way:
 * setupViews forwards field edits and button clicks to the presenter. Member lists appear as plain
 * text, one entry per line.
 */
package sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import app.ixtelix.InviteMemberItem
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.presenters.sharing.CreateDefaultSharedGroupPresenter
import elderex.CreateDefaultSharedGroupView
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import sharinginvites.SharingInviteSender

/** Makes the team's default shared group and invites colleagues to the team. */
class CreateDefaultSharedGroupDialog : MvpAppCompatDialogFragment(), CreateDefaultSharedGroupView {

    private val presenter by moxyPresenter { CreateDefaultSharedGroupPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.create_default_shared_group, container, false)

    /**
     * Looks the view up on every call, with no caching; requireView throws if the fragment has no
     * view yet or any more.
     */
    private fun <T : View> find(id: Int): T = requireView().findViewById(id)

    /**
     * GONE, not INVISIBLE, so a hidden widget takes no layout space.
     */
    private fun show(id: Int, visible: Boolean) {
        find<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setupViews() {
        // The role is fixed to member and set before the listeners go on.
        presenter.setRole(ROLE_MEMBER)
        find<EditText>(R.id.invite_email_field).doAfterTextChanged { presenter.setGroupName(it.toString()) }
        find<Button>(R.id.invite_button).setOnClickListener { presenter.onInvitePressed() }
        find<Button>(R.id.close_button).setOnClickListener { presenter.onCloseClicked() }
    }

    override fun showStartState() {
        // Setting the text fires the text-change listener attached in setupViews, so the presenter
        // also gets the emptied text.
        find<EditText>(R.id.invite_email_field).text = null
        show(R.id.default_group_error, false)
        disableInviteButton()
    }

    override fun enableInviteButton() {
        find<Button>(R.id.invite_button).isEnabled = true
    }

    override fun disableInviteButton() {
        find<Button>(R.id.invite_button).isEnabled = false
    }

    override fun showProgress() = show(R.id.invite_progress, true)

    override fun hideProgress() = show(R.id.invite_progress, false)

    override fun showEmptyState() = show(R.id.empty_invites_hint, true)

    /**
     * step fills the placeholder of the default_shared_group_step format string.
     */
    override fun showCurrentStep(step: Int) {
        find<TextView>(R.id.step_text).text = getString(R.string.default_shared_group_step, step)
    }

    override fun hideMembers() = show(R.id.members_text, false)

    override fun hideInviteList() = show(R.id.selected_members_text, false)

    override fun showMemberHint() = show(R.id.member_hint, true)

    override fun showSelectedMembers(list: List<TeamMemberItem>) {
        show(R.id.selected_members_text, true)
        find<TextView>(R.id.selected_members_text).text = list.joinToString("\n") { it.email }
    }

    override fun updateMembers(list: List<InviteMemberItem>) {
        show(R.id.members_text, true)
        // Each line reads email (status): the pending string when progressType equals
        // SharingInviteSender.PENDING, otherwise the item's own message.
        find<TextView>(R.id.members_text).text = list.joinToString("\n") {
            "${it.email} (${if (it.progressType == SharingInviteSender.PENDING) getString(R.string.default_shared_group_pending) else it.message})"
        }
    }

    override fun updateProgress(current: Int, total: Int) {
        // max is set before progress, since ProgressBar clamps progress to the current max.
        find<ProgressBar>(R.id.members_progress).apply { max = total; progress = current }
    }

    override fun showEvents(events: List<GroupCreatedEvent>) {
        find<TextView>(R.id.default_group_title).text = events.joinToString("\n") { it.group.title }
    }

    override fun showError() = show(R.id.default_group_error, true)

    /**
     * Unlike dismiss, this does not throw once the fragment's state has been saved.
     */
    override fun close() = dismissAllowingStateLoss()

    companion object {
        const val TAG = "CreateDefaultSharedGroupDialog"
        private const val ROLE_MEMBER = "member"
    }
}
