package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R

/** The team trial's invite step: Continue goes on to the success screen with the shared group. */
internal class CreateIxteLixInviteColleagues : IxteLixInviteColleaguesFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.continueButton.setOnClickListener {
            findNavController().navigate(
                R.id.action_inviteColleagues_to_createIxteLixSuccess,
                bundleOf("sharingGroupId" to requireArguments().getLong("sharingGroupId"))
            )
        }
    }

    /** The roles come from the spinner's own entries. */
    override fun initRoleViews() = Unit

    override fun onInvitationLinkCopied() = Unit
}
