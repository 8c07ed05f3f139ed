package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixNewGroupPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.CreateTeamTrialNewGroupView

/**
 * Sharing a host that is in no group: names the group the team trial creates for it, then goes on
 * to naming the team (arguments `sharingType`, `teamId`).
 */
class CreateIxteLixNewGroup : MvpAppCompatFragment(), CreateTeamTrialNewGroupView {

    private val presenter by moxyPresenter {
        CreateIxteLixNewGroupPresenter(requireArguments().getString("sharingType").orEmpty(), requireArguments().getLong("teamId"), false)
    }

    private val nameField get() = requireView().findViewById<EditText>(R.id.group_name_field)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.create_team_trial_new_group, container, false)

    override fun initializeView() {
        requireView().findViewById<View>(R.id.create_button).setOnClickListener { presenter.createGroup() }
        requireView().findViewById<View>(R.id.cancel_button).setOnClickListener { presenter.onCancelClicked() }
    }

    override fun setupNameInput() {
        nameField.doAfterTextChanged { presenter.onNameChanged(it?.toString().orEmpty()) }
    }

    override fun setGroupName(name: String) {
        if (nameField.text.toString() != name) nameField.setText(name)
    }

    override fun setCreateButtonEnabled(enabled: Boolean) {
        requireView().findViewById<View>(R.id.create_button).isEnabled = enabled
    }

    /** The group itself is created by the loading screen, once the team exists (id -1: a new group of this name). */
    override fun createTeamGroup(sharingType: String, teamId: Long, groupName: String, shared: Boolean) {
        findNavController().navigate(
            R.id.action_newGroup_to_companyDetails,
            bundleOf("sharing_key" to sharingType, "sharingGroupId" to -1L, "groupNameKey" to groupName, "isExistingGroupForHost" to shared)
        )
    }

    override fun close() {
        findNavController().navigateUp()
    }
}
