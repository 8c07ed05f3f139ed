package app.fragments.team

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.team.IxteLixOwnerAwaitingDowngradePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import xb.IxteLixOwnerAwaitingDowngradeView

/**
 * The screen of a team-trial owner whose team waits for its downgrade (EndOfTrialActivity's
 * AwaitingDowngradeType): the server downgrades it, then the screen closes; a failure opens the
 * oops screen, whose Retry comes back here.
 */
class IxteLixOwnerAwaitingDowngradeScreen :
    MvpAppCompatFragment(R.layout.ixtelix_owner_awaiting_downgrade_screen), IxteLixOwnerAwaitingDowngradeView {

    private val presenter by moxyPresenter { IxteLixOwnerAwaitingDowngradePresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val results = findNavController().currentBackStackEntry?.savedStateHandle ?: return
        results.getLiveData<Boolean>(RETRY_RESULT_KEY).observe(viewLifecycleOwner) { retry ->
            results.remove<Boolean>(RETRY_RESULT_KEY)
            if (retry) presenter.onIxteLixOwnerAwaitingDowngradeOopsScreenResultReceived() else presenter.onOopsScreenClosed()
        }
    }

    override fun showLoading() = showState(R.string.awaiting_downgrade_in_progress, true)

    /** The success text stays a moment (the presenter's delay) before the screen closes. */
    override fun showSuccess() {
        showState(R.string.awaiting_downgrade_done, false)
        presenter.onSuccessAnimationComplete()
    }

    private fun showState(text: Int, loading: Boolean) {
        requireView().findViewById<android.widget.TextView>(R.id.title).setText(text)
        requireView().findViewById<View>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun showError() {
        findNavController().navigate(IxteLixOwnerAwaitingDowngradeDirections.actionToIxteLixOwnerAwaitingDowngradeOopsScreen())
    }

    override fun closeScreen() {
        requireActivity().finish()
    }

    companion object {
        /** The oops screen's answer: true for Retry. */
        const val RETRY_RESULT_KEY = "AWAITING_DOWNGRADE_RETRY_RESULT_KEY"
    }
}
