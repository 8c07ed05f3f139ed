package app.fragments.team

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.team.ExpiredTeamOwnerPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import xb.ExpiredTeamOwnerView

/** The screen of the owner of a team whose plan has ended (EndOfTrialActivity's TeamOwnerType). */
class ExpiredTeamOwnerScreen : MvpAppCompatFragment(R.layout.expired_team_owner_screen), ExpiredTeamOwnerView {

    private val presenter by moxyPresenter { ExpiredTeamOwnerPresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        observeLogoutResult(this, presenter::onConfirmLogoutScreenResultReceived)
    }

    override fun showContent() {
        requireView().findViewById<View>(R.id.renew_button).setOnClickListener { presenter.onRenewButtonClicked() }
        requireView().findViewById<View>(R.id.logout_button).setOnClickListener { presenter.onLogoutButtonClicked() }
    }

    /** Opens the team's renewal page for the account in the browser. */
    override fun renew(username: String?) {
        val url = getString(R.string.expired_team_renew_url, Uri.encode(username.orEmpty()))
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            presenter.onFailedToOpenWebBrowser(url)
        }
    }

    override fun logout() {
        findNavController().navigate(ExpiredTeamOwnerDirections.actionToAccountLogoutFlow())
    }

    override fun onResume() {
        super.onResume()
        checkPlanRenewed(this, presenter::onSubscriptionActive)
    }

    override fun showSubscriptionActive() = leaveToMainScreen(this)

    override fun showWebBrowserError(url: String) {
        Toast.makeText(requireContext(), getString(R.string.expired_team_browser_error, url), Toast.LENGTH_LONG).show()
    }
}
