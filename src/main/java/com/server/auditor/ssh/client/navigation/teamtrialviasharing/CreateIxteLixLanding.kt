/*
 * First screen of the team trial: shows the create-team promo pager and hands the group id, group
 * name and sharing type from its arguments to a Moxy presenter. Close and Start taps go to the
 * presenter, which answers through this screen's view methods: finish the activity, show the owner
 * or the promo, or move on. Moving on leads to the team-name screen for an existing group, or, for
 * a host in no group, to the new-group screen with the current team id.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.ixtelix.CreateTeamPromoAdapter
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixLandingPresenter
import ixtelix.view.CreateIxteLixLandingView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The team trial's first screen: the create-team promo, then Start names the team for the group
 * being shared (arguments `sharingGroupId`, `sharingGroupName`, `sharingType`).
 */
class CreateIxteLixLanding : MvpAppCompatFragment(), CreateIxteLixLandingView {

    /**
     * Built once from the arguments; a missing id reads as 0 and missing strings as empty.
     */
    private val presenter by moxyPresenter {
        with(requireArguments()) {
            CreateIxteLixLandingPresenter(getLong(SHARING_GROUP_ID), getString(SHARING_GROUP_NAME).orEmpty(), getString(SHARING_TYPE).orEmpty())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.create_team_trial_landing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ViewPager2>(R.id.promo_pager).adapter = CreateTeamPromoAdapter()
        view.findViewById<View>(R.id.close_button).setOnClickListener { presenter.onBackPressed() }
        // Start asks the presenter for the next screen; showSharingStart may later replace this
        // listener.
        view.findViewById<View>(R.id.start_button).setOnClickListener { presenter.showFirstScreenAfterOnboarding() }
    }

    /** Signed in: Start goes straight on to naming the team that [sharingGroupId] is shared with. */
    override fun showSharingStart(sharingGroupId: Long) {
        // From here on, Start taps skip the presenter and navigate directly, with
        // isExistingGroupForHost false and the type and group name read from the arguments.
        requireView().findViewById<View>(R.id.start_button).setOnClickListener {
            with(requireArguments()) {
                toCompanyDetails(getString(SHARING_TYPE).orEmpty(), sharingGroupId, getString(SHARING_GROUP_NAME).orEmpty(), false)
            }
        }
    }

    override fun showTeamOwner(teamOwner: String) {
        requireView().findViewById<TextView>(R.id.team_owner).apply {
            // The owner's name is put into the format string, and the text view is made visible.
            text = getString(R.string.create_team_trial_team_owner, teamOwner)
            isVisible = true
        }
    }

    override fun setCreateTeamPromoVisible(visible: Boolean) {
        requireView().findViewById<View>(R.id.promo_pager).isVisible = visible
    }

    override fun close() {
        // Finishing the activity ends the whole flow, not just this screen.
        requireActivity().setResult(Activity.RESULT_CANCELED)
        requireActivity().finish()
    }

    /**
     * Group sharing and host sharing both lead to the team-name screen and differ only in
     * isExistingGroupForHost: false here, true for a host.
     */
    override fun showGroupSharing(sharingType: String, sharingGroupId: Long, sharingGroupName: String, isSharingActive: Boolean) =
        toCompanyDetails(sharingType, sharingGroupId, sharingGroupName, false)

    /** A host in no group: the group it is shared in is named first. */
    override fun showHostSharingWithoutGroup(sharingType: String, sharingGroupId: Long, isSharingActive: Boolean) =
        findNavController().navigate(
            R.id.action_createIxteLixLanding_to_newGroup,
            bundleOf("sharingType" to sharingType, "teamId" to TermiusStorage.getInstance().teamId.toLong())
        )

    override fun showHostSharing(sharingType: String, sharingGroupId: Long, sharingGroupName: String, isSharingActive: Boolean) =
        toCompanyDetails(sharingType, sharingGroupId, sharingGroupName, true)

    /**
     * The sharing type goes under "sharing_key" and the group name under "groupNameKey", so these
     * keys, not the companion's constants, are what the team-name screen reads.
     */
    private fun toCompanyDetails(sharingType: String, sharingGroupId: Long, sharingGroupName: String, isExistingGroupForHost: Boolean) =
        findNavController().navigate(
            R.id.action_createIxteLixLanding_to_companyDetails,
            bundleOf(
                "sharing_key" to sharingType,
                "sharingGroupId" to sharingGroupId,
                "groupNameKey" to sharingGroupName,
                "isExistingGroupForHost" to isExistingGroupForHost,
            )
        )

    /**
     * The activity's intent builder puts the group's id, title and sharing type under these keys.
     */
    companion object {
        const val SHARING_GROUP_ID = "sharingGroupId"
        const val SHARING_GROUP_NAME = "sharingGroupName"
        const val SHARING_TYPE = "sharingType"
    }
}
