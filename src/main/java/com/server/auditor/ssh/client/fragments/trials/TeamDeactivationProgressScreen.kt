package com.server.auditor.ssh.client.fragments.trials

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import app.fragments.team.IxteLixOwnerAwaitingDowngradeScreen
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.presenters.trials.EndOfIxteLixPresenter
import ixtelix.view.EndOfIxteLixView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The team trial's deactivation (`teamDeactivationProgressScreen`): the cloud API downgrades the
 * team, then the plan screen gets the target action back ([RESULT_KEY]). A failure opens the
 * awaiting-downgrade oops screen, whose Retry comes back here.
 */
class TeamDeactivationProgressScreen :
    MvpAppCompatFragment(R.layout.ixtelix_owner_awaiting_downgrade_screen), EndOfIxteLixView {

    private val presenter by moxyPresenter {
        EndOfIxteLixPresenter(requireArguments().getSerializable(IxteLixFlowScreen.ARG_ACTION) as EndOfTeamTrialTargetAction)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back waits for the deactivation's answer.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {}
        val results = findNavController().currentBackStackEntry?.savedStateHandle ?: return
        results.getLiveData<Boolean>(IxteLixOwnerAwaitingDowngradeScreen.RETRY_RESULT_KEY).observe(viewLifecycleOwner) { retry ->
            results.remove<Boolean>(IxteLixOwnerAwaitingDowngradeScreen.RETRY_RESULT_KEY)
            if (retry) presenter.onRetryResultReceived()
        }
    }

    override fun initView() = showState(R.string.awaiting_downgrade_in_progress, true)

    override fun completeProgressView() = showState(R.string.awaiting_downgrade_done, false)

    private fun showState(text: Int, loading: Boolean) {
        requireView().findViewById<TextView>(R.id.title).setText(text)
        requireView().findViewById<View>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun navigateToErrorScreen() {
        findNavController().navigate(R.id.action_teamDeactivationProgressScreen_to_ixteLixOwnerAwaitingDowngradeOopsScreen)
    }

    override fun navigateToSuccessScreen(endOfIxteLixTargetAction: EndOfTeamTrialTargetAction) {
        val navController = findNavController()
        navController.getBackStackEntry(R.id.endOfTrialScreen).savedStateHandle.set(RESULT_KEY, endOfIxteLixTargetAction)
        navController.popBackStack(R.id.endOfTrialScreen, false)
    }

    companion object {
        const val RESULT_KEY = "teamDeactivationResultKey"
    }
}
