/*
 * Shows a team-trial stage that failed, with the errorMessage argument or, when that is absent, a
 * generic unexpected-error text. Retry writes the failed request into the previous back-stack
 * entry's saved state and pops back, so the loading screen can run that stage again. Close
 * finishes the whole activity with RESULT_CANCELED.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ixtelix.CreateIxteLixOfflineArgs
import com.server.auditor.ssh.client.R
import databinding.CreateTeamTrialOfflineBinding

/**
 * The team trial's error screen: a stage the server refused. Retry hands the failed stage back to
 * the loading screen (CREATE_TEAM_TRIAL_ERROR_SCREEN_RESULT_KEY); close ends the flow; Back goes
 * up past the loading screen, as the offline screen's does.
 */
class CreateIxteLixError : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CreateTeamTrialOfflineBinding.inflate(inflater, container, false)
        val lastFailedRequest = CreateIxteLixOfflineArgs.fromBundle(requireArguments()).lastFailedRequest
        binding.toolbarLayout.title.setText(R.string.create_team_trial_error_title)
        binding.message.text = requireArguments().getString("errorMessage") ?: getString(R.string.login_registration_unexpected_error)
        binding.toolbarLayout.closeButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.close_button))
        binding.toolbarLayout.closeButton.setOnClickListener {
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
        }
        // Bound to the view lifecycle, so the callback is removed with the view. It first pops
        // down to the loading screen, keeping it, then navigates up once more, so Back leaves the
        // loading screen behind as well.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            findNavController().run {
                popBackStack(R.id.createIxteLixLoading, false)
                navigateUp()
            }
        }
        binding.retryButton.setOnClickListener {
            findNavController().run {
                // With no previous entry the request is dropped, but the pop still happens.
                previousBackStackEntry?.savedStateHandle?.set("CREATE_TEAM_TRIAL_ERROR_SCREEN_RESULT_KEY", lastFailedRequest)
                popBackStack()
            }
        }
        return binding.root
    }
}
