/*
 * Shows the team's members in a list with avatars and an online highlight, and lets the user copy
 * a team invitation link. The presenter supplies members as LiveData; the observer maps them to
 * MemberItem rows for the private adapter, toggles an empty hint, and reports the online count
 * once. Each presenter-facing view method runs inside lifecycleScope.launchWhenStarted, so it
 * waits until the fragment is started before touching the binding, which exists only between
 * onCreateView and onDestroyView. The copy button shows progress on click and hands off to the
 * presenter; copyInvitationLink and resetInvitationLinkButton then move it to its complete or
 * default state.
 */
package app.fragments.team

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.TeamOnlineItemBinding
import binding.WhoIsInTermiusBinding
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.WhoIsInTermiusPresenter
import com.server.auditor.ssh.client.widget.TeamOnlineWidget
import config.ConfigManager
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import mvp.ItemClickHandler
import navigation.TitleProvider
import api.SyncStore
import ui.BottomAppBarController
import app.utils.SnackBarBuilder
import utils.formatAsMmSs
import app.utils.getMaterialColorAttr
import kotlin.math.abs

class WhoIsInTermiusFragment : MvpAppCompatFragment(), TitleProvider, ItemClickHandler {

    private var binding: WhoIsInTermiusBinding? = null
    private val adapter = TeamOnlineAdapter()
    private var clipboardManager: ClipboardManager? = null
    /**
     * Kept on the fragment rather than the view, so the count is reported at most once per
     * fragment instance, even if the view is recreated and the observer fires again.
     */
    private var onlineCountSent = false

    /**
     * Each emission replaces the whole list with MemberItems built from name, avatar URL, id and
     * online flag; only the first emission also reports the online count.
     */
    private val membersObserver = Observer<List<SyncStore.TeamMember>> { members ->
        val items = ArrayList(members).map { member ->
            TeamOnlineWidget.MemberItem(
                member.name,
                member.avatarUrl,
                member.id,
                member.isOnline
            )
        }

        adapter.setItems(items)
        // An account with no team (or none cached yet) shows the list's empty state.
        binding?.emptyHint?.isVisible = items.isEmpty()

        if (!onlineCountSent) {
            // For example, members with online flags true, false, true give a count of 2.
            val onlineCount = items.filter { member -> member.isOnline }.size
            ConfigManager.getInstance().sendOnlineMembersCount(onlineCount)
            onlineCountSent = true
        }
    }

    private val presenter by moxyPresenter { WhoIsInTermiusPresenter() }

    override fun initView() {
        // Deferred until STARTED, so the binding and context exist when the list is wired up.
        lifecycleScope.launchWhenStarted {
            clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // The invitation section starts hidden and is shown only through a later
            // updateInvitationLinkSectionVisibility(true).
            updateInvitationLinkSectionVisibility(false)

            requireBinding().membersList.adapter = adapter
            requireBinding().membersList.layoutManager = LinearLayoutManager(
                requireActivity()
            )
            requireBinding().membersList.itemAnimator = DefaultItemAnimator()

            // Observing binds to viewLifecycleOwner, so updates stop when the view is destroyed
            // and resume on a new view.
            observeMembers()
            setCopyButtonListener()
        }
    }

    override fun getTitleRes(): Int = R.string.who_is_in_termius_title

    override fun showNetworkError() {
        lifecycleScope.launchWhenStarted {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    override fun showUnknownError() {
        lifecycleScope.launchWhenStarted {
            showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun updateInvitationLinkSectionVisibility(value: Boolean) {
        lifecycleScope.launchWhenStarted {
            requireBinding().copyInvitationLinkSection.isVisible = value
        }
    }

    override fun copyInvitationLink(linkUrl: String) {
        lifecycleScope.launchWhenStarted {
            clipboardManager?.let {
                it.setPrimaryClip(ClipData.newPlainText("TeamMemberInvitationLink", linkUrl))
                // Runs only when the clipboard service was obtained in initView; otherwise nothing
                // is copied.
                requireBinding().copyInvitationLink.setCompleteButtonState()
            }
        }
    }

    override fun showThrottlingError(retryInMs: Int) {
        lifecycleScope.launchWhenStarted {
            // The throttle delay is shown as minutes and seconds inside the localized message.
            val duration = retryInMs.formatAsMmSs()
            val errorMessage = getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, duration)
            showErrorSnackBar(errorMessage)
        }
    }

    override fun resetInvitationLinkButton() {
        lifecycleScope.launchWhenStarted {
            requireBinding().copyInvitationLink.setDefaultButtonState()
        }
    }

    override fun showErrorSnackBar(errorMessage: String) {
        lifecycleScope.launchWhenStarted {
            // Skipped when no view exists by the time the coroutine resumes.
            view?.let {
                SnackBarBuilder.make(it.context, it, errorMessage, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = WhoIsInTermiusBinding.inflate(layoutInflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released here so the destroyed view hierarchy is not held; later requireBinding calls
        // throw until the next onCreateView.
        binding = null
    }

    private fun requireBinding() = binding ?: throw IllegalStateException()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the activity's bottom app bar menu and hides its items for this screen.
        val bottomAppBarController = BottomAppBarController()
        bottomAppBarController.attach(requireActivity())
        bottomAppBarController.clearMenu()
        bottomAppBarController.hideAll()
    }

    private fun setCopyButtonListener() {
        requireBinding().copyInvitationLink.setOnClickListener {
            // The button stays in progress until the presenter's result calls copyInvitationLink
            // or resetInvitationLinkButton.
            requireBinding().copyInvitationLink.setIndeterminateButtonState()
            presenter.onCopyInvitationLinkClicked()
        }
    }

    private fun observeMembers() {
        presenter
            .getMembers()
            .observe(viewLifecycleOwner, membersObserver)
    }

    /**
     * Renders member rows in the order given; setItems is its only input.
     */
    private class TeamOnlineAdapter :
        RecyclerView.Adapter<TeamOnlineAdapter.OnlineViewHolder>() {

        private val onlineItems = ArrayList<TeamOnlineWidget.MemberItem>()

        /**
         * Nine placeholder avatars, picked by modulo for members without an avatar URL.
         */
        private val avatarResIds = listOf(
            R.drawable.ic_simple_avatar_1,
            R.drawable.ic_simple_avatar_2,
            R.drawable.ic_simple_avatar_3,
            R.drawable.ic_simple_avatar_4,
            R.drawable.ic_simple_avatar_5,
            R.drawable.ic_simple_avatar_6,
            R.drawable.ic_simple_avatar_7,
            R.drawable.ic_simple_avatar_8,
            R.drawable.ic_simple_avatar_9
        )

        init {
            setHasStableIds(false)
        }

        fun setItems(items: List<TeamOnlineWidget.MemberItem>) {
            onlineItems.clear()
            onlineItems.addAll(items)
            // Replaces the whole list and rebinds every row in this full refresh.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = onlineItems.size

        override fun getItemId(position: Int): Long = onlineItems[position].name.hashCode().toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineViewHolder {
            val binding = TeamOnlineItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.root.setOnClickListener {
                // A row tap only reports the click and does not navigate.
                ConfigManager.getInstance().sendMemberClicked()
            }
            return OnlineViewHolder(binding)
        }

        override fun onBindViewHolder(holder: OnlineViewHolder, position: Int) {
            val context = holder.itemView.context
            val member = onlineItems[position]
            if (member.avatarUrl != null) {
                holder.binding.avatar.setImageURI(member.avatarUrl, context)
                holder.binding.initials.visibility = View.GONE
            } else {
                // Shows the first letter of the upper-cased name, so "alice" gives "A".
                holder.binding.initials.text = member.name.uppercase().first().toString()
                holder.binding.initials.visibility = View.VISIBLE

                // Placeholder avatar chosen by id, or by name length when there is no id
                if (member.id != 0L) {
                    // For id 13, 13 % 9 = 4 picks ic_simple_avatar_5; abs turns a negative
                    // remainder such as -13 % 9 = -4 into 4.
                    val index = abs(member.id % avatarResIds.size).toInt()
                    holder.binding.avatar.setActualImageResource(avatarResIds[index])
                } else {
                    // For a name of length 3, the index is 3, giving ic_simple_avatar_4.
                    val index = abs(member.name.length % avatarResIds.size).toInt()
                    holder.binding.avatar.setActualImageResource(avatarResIds[index])
                }
            }

            val roundingParams = holder.binding.avatar.hierarchy.roundingParams
            if (member.isOnline) {
                val color = context.getMaterialColorAttr(R.attr.colorPrimary)
                roundingParams?.setBorderColor(color)
            } else {
                // A color of 0 is fully transparent, so offline members show no visible border.
                roundingParams?.setBorderColor(0)
            }

            // Writing the params back applies the border color change to the drawee hierarchy.
            holder.binding.avatar.hierarchy.roundingParams = roundingParams

            holder.binding.name.text = member.name
        }

        class OnlineViewHolder(
            val binding: TeamOnlineItemBinding
        ) : RecyclerView.ViewHolder(binding.root)
    }

    companion object {

    }
}
