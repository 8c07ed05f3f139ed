/*
 * Acts as the screen for GroupSharingViewModel. It hands itself to the ViewModel through
 * updateFragmentView and acts on the ViewModel's CredentialStore callbacks. On a fresh start it
 * reads group ids, hosts to accept and the connected host from the intent, then takes the
 * move-and-share path, the share path, or hands off to the team trial. When the screen is created
 * again, it reattaches to the ViewModel, which outlives the turn, and restores its queue and any
 * error from saved state. The share path queues the other picked groups and loads each one after
 * the previous share; onMoveDone marks the flow done, so a later finish answers RESULT_OK while
 * close answers RESULT_CANCELED.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialViaSharingActivity
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.widget.CredentialsKindBottomSheetDialog
import com.server.auditor.ssh.client.widget.CredentialsKindListener
import models.CredentialsKind

/**
 * Shares a group, moving the hosts it needs into it first (listing them); answers RESULT_OK when done. Sharing
 * asks how the group shares credentials (the credentials kind sheet, then the kind's screen in
 * [CredentialsSharingActivity]); groups picked together are shared one after another. Without a
 * team, sharing starts the team trial ([TeamTrialViaSharingActivity]) instead.
 */
class GroupSharingActivity : AppCompatActivity(), CredentialStore, GroupSharingView, HostsToMoveView, CredentialsKindListener {

    /**
     * Obtained from ViewModelProvider, so the same instance and its sharingGroup survive a turned
     * screen.
     */
    private lateinit var viewModel: GroupSharingViewModel
    /**
     * Ids of the groups still to share after the current one, in the order picked; saved into the
     * instance state.
     */
    private val pendingGroupIds = ArrayDeque<Long>()
    /**
     * Set only by onMoveDone, and finish answers RESULT_OK only when it is true.
     */
    private var done = false

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The kinds sheet, made again after a turn, gets this screen as its listener.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == CredentialsKindBottomSheetDialog::class.java.name) CredentialsKindBottomSheetDialog(this@GroupSharingActivity, false)
                else super.instantiate(classLoader, className)
        }
        // super.onCreate restores fragments, so the factory has to be set before this call for the
        // restored sheet to be built through it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_sharing_activity)
        viewModel = ViewModelProvider(this)[GroupSharingViewModel::class.java]
        // Resumes only when the ViewModel still holds a group; otherwise, as after the process has
        // died, the intent is read again as on a fresh start.
        if (savedInstanceState != null && viewModel.sharingGroup != null) {
            // The ViewModel is pointed at this new instance, since the old one is gone.
            viewModel.mainView = this
            // The !! holds because onSaveInstanceState always writes this key.
            pendingGroupIds.addAll(savedInstanceState.getLongArray(PENDING_GROUP_IDS)!!.toList())
            // An error that was showing before the turn is shown again.
            savedInstanceState.getString(SHARING_ERROR)?.let(::showError)
            // The move-and-share screen lists its hosts and asks Move again (its dialog went with the old screen).
            if ((intent.getSerializableExtra("hosts_needed_to_accept") as? Array<Long>).orEmpty().isNotEmpty()) {
                viewModel.updateFragmentView(this as HostsToMoveView)
                return showMoveAndShareDialog()
            }
            viewModel.updateFragmentView(this as GroupSharingView)
            return
        }
        // Example: group_ids [3, 5, 8] with no group_id extra shares 3 first and queues 5 and 8;
        // with neither extra, first() throws.
        val groupIds = (intent.getSerializableExtra("group_ids") as? Array<Long>).orEmpty()
        val groupId = (intent.extras?.get("group_id") as? Long) ?: groupIds.first()
        val hostsToAccept = (intent.getSerializableExtra("hosts_needed_to_accept") as? Array<Long>).orEmpty()
        // Only the plain share path checks for a team; the move path goes ahead without one.
        if (hostsToAccept.isEmpty() && TermiusStorage.getInstance().teamId == -1) {
            // No team to share with: the team trial creates one and shares the group, answering
            // this screen's caller itself (1002 with groupIdForUpdate).
            val group = AppComponents.getInstance().groupDBAdapter.getItemByLocalId(groupId)
            // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's pending result on to the trial,
            // which is why this one ends through super.finish and sets no result.
            startActivity(TeamTrialViaSharingActivity.intent(this, group).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
            super.finish()
            return
        }
        if (hostsToAccept.isNotEmpty()) {
            // The hosts to accept go into the ViewModel's move chain; the group queue stays empty
            // on this path.
            viewModel.createMoveChainHostsAndUpdate(this, groupId, emptyList(), hostsToAccept.toList(), intent.getSerializableExtra("connected_host") as? Host)
            viewModel.updateFragmentView(this as HostsToMoveView)
        } else {
            // The starting group is filtered out so it is not shared twice; every copy of its id
            // is removed, but repeats of other ids stay queued.
            pendingGroupIds.addAll(groupIds.filter { it != groupId })
            viewModel.create(this, groupId)
            viewModel.updateFragmentView(this as GroupSharingView)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLongArray(PENDING_GROUP_IDS, pendingGroupIds.toLongArray())
        // Only an error text that is visible is saved; a hidden one is dropped.
        findViewById<TextView>(R.id.sharing_error).takeIf { it.visibility == View.VISIBLE }?.let { outState.putString(SHARING_ERROR, it.text.toString()) }
    }

    override fun showHostsToMove(group: GroupDBModel?, hosts: List<Host>) {
        findViewById<TextView>(R.id.group_title).text = group?.title
        // Each host's alias goes on its own line of the count view.
        findViewById<TextView>(R.id.group_hosts_count).text = hosts.joinToString("\n") { it.alias }
    }

    override fun showGroup(group: GroupDBModel?) {
        findViewById<TextView>(R.id.group_title).text = group?.title
        // A null group shows a count of 0.
        findViewById<TextView>(R.id.group_hosts_count).text =
            getString(R.string.group_sharing_hosts_count, group?.countAllNestedHosts ?: 0)
    }

    override fun showShareDialog() {
        // Passes false as the sheet's second argument, the same value the factory uses, so a
        // rebuilt sheet matches the first.
        CredentialsKindBottomSheetDialog(this, false).show(supportFragmentManager, CREDENTIALS_KIND_TAG)
    }

    @Suppress("DEPRECATION")
    override fun onKindSelected(kind: CredentialsKind) {
        // When the ViewModel holds no group, the pick is dropped without a message.
        val group = viewModel.sharingGroup ?: return
        startActivityForResult(CredentialsSharingActivity.intent(this, kind, group), CREDENTIALS_REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are left to super.
        if (requestCode != CREDENTIALS_REQUEST_CODE) return
        val mode = data?.getStringExtra(CredentialsSharingActivity.EXTRA_SHARING_MODE)
        // The kind's screen was left: the kinds are offered again.
        if (resultCode != Activity.RESULT_OK || mode == null) return showShareDialog()
        // The mode is written onto the ViewModel's group before the share starts. Progress stays
        // visible until showError, or the loading of the next queued group, hides it.
        viewModel.sharingGroup?.credentialsMode = mode
        findViewById<View>(R.id.sharing_progress).visibility = View.VISIBLE
        viewModel.onShareClick()
    }

    override fun showMoveDialog() = showMoveDialog(R.string.group_sharing_move_message)

    override fun showMoveAndShareDialog() = showMoveDialog(R.string.group_sharing_move_and_share_message)

    private fun showMoveDialog(message: Int) {
        // The dialog cannot be cancelled, so the user has to answer Move or Cancel. Its title is
        // the current group's title.
        AlertDialog.Builder(this)
            .setTitle(viewModel.sharingGroup?.title)
            .setMessage(message)
            .setPositiveButton(R.string.group_sharing_move_button) { _, _ -> viewModel.onMoveAndShareClick() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> viewModel.onCancelClick() }
            .setCancelable(false)
            .show()
    }

    override fun onShareDone() {
        // Example: with the queue [5, 8] after sharing 3, group 5 loads now, group 8 loads after
        // that share, and the next call finds the queue empty and ends the flow.
        val next = pendingGroupIds.removeFirstOrNull()
        if (next != null) {
            findViewById<View>(R.id.sharing_progress).visibility = View.GONE
            viewModel.create(this, next)
            viewModel.updateFragmentView(this as GroupSharingView)
        } else {
            onMoveDone()
        }
    }

    /**
     * Called after the last queued share, and also directly as a CredentialStore callback.
     */
    override fun onMoveDone() {
        done = true
        viewModel.onDoneClick()
    }

    override fun showError(message: String) {
        findViewById<View>(R.id.sharing_progress).visibility = View.GONE
        findViewById<TextView>(R.id.sharing_error).apply { text = message; visibility = View.VISIBLE }
    }

    override fun openLink(link: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    override fun close() {
        // Answers RESULT_CANCELED and calls super.finish, skipping the done check in finish.
        setResult(Activity.RESULT_CANCELED)
        super.finish()
    }

    override fun finish() {
        // When the flow is not done, no result is set here, so the caller gets whatever was set
        // before, which is RESULT_CANCELED by default.
        if (done) setResult(Activity.RESULT_OK)
        super.finish()
    }

    companion object {
        const val REQUEST_CODE = 778
        private const val CREDENTIALS_REQUEST_CODE = 779
        private const val CREDENTIALS_KIND_TAG = "CredentialsKindBottomSheetDialog"
        private const val PENDING_GROUP_IDS = "pending_group_ids"
        private const val SHARING_ERROR = "sharing_error"

        /** Opens the sharing of [group] for [fragment], which gets the result under [REQUEST_CODE]. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun start(fragment: Fragment, group: GroupDBModel?, groupIds: Array<Long>, hostsNeededToAccept: Array<Long>, host: Host?) {
            // With a null group, group_id holds no Long, and onCreate falls back to the first of
            // groupIds.
            val intent = Intent(fragment.requireContext(), GroupSharingActivity::class.java)
                .putExtra("group_id", group?.idInDatabase)
                .putExtra("group_ids", groupIds)
                .putExtra("hosts_needed_to_accept", hostsNeededToAccept)
                .putExtra("connected_host", host)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
