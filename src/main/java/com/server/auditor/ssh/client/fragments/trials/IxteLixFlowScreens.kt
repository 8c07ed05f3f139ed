package com.server.auditor.ssh.client.fragments.trials

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.presenters.trials.IxteLixFlowPresenter
import ixtelix.view.IxteLixFlowView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import repositories.PriceRepository

/**
 * A team-trial screen before the trial's deactivation, shown for the owner's target action:
 * Continue goes on to the deactivation with it ([progressAction]); back or Back to plans closes it.
 */
abstract class IxteLixFlowScreen(private val progressAction: Int) :
    MvpAppCompatFragment(R.layout.ixtelix_flow_screen), IxteLixFlowView {

    private val presenter by moxyPresenter {
        IxteLixFlowPresenter(requireArguments().getSerializable(ARG_ACTION) as EndOfTeamTrialTargetAction)
    }

    /** What the screen says before the trial ends. */
    abstract fun message(): String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onCloseClicked() }
        view.findViewById<View>(R.id.back_button).setOnClickListener { presenter.onCloseClicked() }
    }

    override fun initView(targetAction: EndOfTeamTrialTargetAction) {
        requireView().findViewById<TextView>(R.id.title).text = message()
        requireView().findViewById<View>(R.id.continue_button).setOnClickListener {
            findNavController().navigate(progressAction, bundleOf(ARG_ACTION to targetAction))
        }
    }

    override fun closeFlow() {
        findNavController().popBackStack()
    }

    companion object {
        const val ARG_ACTION = "endOfIxteLixTargetAction"
    }
}

/** The offer to extend the team trial rather than end it (`ixteLixExtensionScreen`); once extended, it says so. */
class IxteLixExtensionScreen : IxteLixFlowScreen(R.id.action_ixteLixExtensionScreen_to_teamDeactivationProgressScreen) {

    private val extended: Boolean get() = requireArguments().getBoolean(ARG_EXTENDED)

    override fun message(): String = getString(if (extended) R.string.ixtelix_extension_used else R.string.ixtelix_extension_offer)

    override fun initView(targetAction: EndOfTeamTrialTargetAction) {
        super.initView(targetAction)
        requireView().findViewById<View>(R.id.extend_button).apply {
            visibility = if (extended) View.GONE else View.VISIBLE
            setOnClickListener { askForExtension() }
        }
    }

    /** Support extends a team trial: the owner asks them by email. */
    private fun askForExtension() {
        val email = Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.awaiting_downgrade_support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ixtelix_extension_ask))
        try {
            startActivity(email)
        } catch (e: ActivityNotFoundException) {
            // No email app: the screen stays as it is.
        }
    }

    companion object {
        const val ARG_EXTENDED = "ixteLixAlreadyBeenExtended"
    }
}

/** The team's members lose access when its trial ends (`removeTeamMembersConfirmationScreen`). */
class RemoveTeamMembersConfirmationScreen :
    IxteLixFlowScreen(R.id.action_removeTeamMembersConfirmationScreen_to_teamDeactivationProgressScreen) {

    override fun message(): String =
        getString(R.string.remove_team_members_message, PriceRepository.teamCount(TermiusStorage.getInstance().keyValueStorage))
}
