package app.fragments.team

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.team.IxteLixOwnerAwaitingDowngradeOopsPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import xb.IxteLixOwnerAwaitingDowngradeOopsView

/** The team downgrade failed: Retry goes back to the downgrade, or log out, or write to support. */
class IxteLixOwnerAwaitingDowngradeOopsScreen :
    MvpAppCompatFragment(R.layout.ixtelix_owner_awaiting_downgrade_oops_screen), IxteLixOwnerAwaitingDowngradeOopsView {

    private val presenter by moxyPresenter { IxteLixOwnerAwaitingDowngradeOopsPresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        observeLogoutResult(this, presenter::onConfirmLogoutScreenResultReceived)
    }

    override fun showContent() {
        requireView().findViewById<View>(R.id.retry_button).setOnClickListener { presenter.onRetryButtonClicked() }
        requireView().findViewById<View>(R.id.logout_button).setOnClickListener { presenter.onLogoutButtonClicked() }
        requireView().findViewById<View>(R.id.contact_support_link).setOnClickListener { presenter.onContactSupportLinkClicked() }
    }

    override fun retry() {
        val navController = findNavController()
        navController.previousBackStackEntry?.savedStateHandle?.set(IxteLixOwnerAwaitingDowngradeScreen.RETRY_RESULT_KEY, true)
        navController.popBackStack()
    }

    override fun logout() {
        findNavController().navigate(IxteLixOwnerAwaitingDowngradeOopsDirections.actionToAccountLogoutFlow())
    }

    override fun openContactSupport() {
        try {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.awaiting_downgrade_support_email))))
        } catch (e: ActivityNotFoundException) {
            // No email app: the screen stays as it is.
        }
    }

    override fun closeScreen() = leaveToMainScreen(this)
}
