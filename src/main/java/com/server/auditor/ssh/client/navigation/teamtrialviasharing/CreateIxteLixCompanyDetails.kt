/*
 * Asks for the trial's team name and joins it with the group and sharing arguments that came from
 * the landing or new-group screen into one CreateTeamTrialSharingData. The signed-in state, read
 * at the moment Create is tapped, picks the next screen: the loading screen with a null email and
 * password, or the account screen, which later passes the same sharing data on to loading.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ixtelix.CreateIxteLixCompanyDetailsArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData
import ixtelix.CreateIxteLixLoadingArgs

/**
 * Names the team of the trial. Signed in, Create goes on to creating it; signed out, to the
 * account it is created for first.
 */
class CreateIxteLixCompanyDetails : Fragment() {

    private val args: CreateIxteLixCompanyDetailsArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.create_team_trial_company_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = view.findViewById<EditText>(R.id.team_name_field)
        val create = view.findViewById<View>(R.id.continue_button)
        // Create is enabled only while the name has a non-blank character; before the first edit
        // its state is whatever the layout sets.
        name.doAfterTextChanged { create.isEnabled = !it.isNullOrBlank() }
        create.setOnClickListener {
            // The trimmed team name is the last constructor argument; the other four are copied
            // unchanged from the arguments.
            val sharingData = CreateTeamTrialSharingData(
                args.sharingGroupId, args.groupNameKey, args.sharingKey, args.isExistingGroupForHost, name.text.toString().trim()
            )
            if (TermiusStorage.getInstance().isLoggedIn) {
                findNavController().navigate(R.id.action_companyDetails_to_createIxteLixLoading, CreateIxteLixLoadingArgs.toBundle(null, null, sharingData))
            } else {
                findNavController().navigate(R.id.action_companyDetails_to_account, bundleOf("sharingData" to sharingData))
            }
        }
    }
}
