package app.fragments.team

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.team.ExpiredTeamMemberPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import xb.ExpiredTeamMemberView

/** The screen of a member of a team whose plan has ended (EndOfTrialActivity's TeamMemberType). */
class ExpiredTeamMemberScreen : MvpAppCompatFragment(R.layout.expired_team_member_screen), ExpiredTeamMemberView {

    private val presenter by moxyPresenter { ExpiredTeamMemberPresenter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        view.findViewById<View>(R.id.notify_owner_button).setOnClickListener { presenter.onNotifyTeamOwnerButtonClicked() }
        view.findViewById<View>(R.id.logout_button).setOnClickListener { presenter.onLogoutButtonClicked() }
        observeLogoutResult(this, presenter::onConfirmLogoutScreenResultReceived)
    }

    override fun showUsername(username: String) {
        requireView().findViewById<TextView>(R.id.username).text = username
    }

    /** Opens the email app with a message to the team's owner. */
    override fun notifyTeamOwner(teamOwner: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(teamOwner)))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.expired_team_member_email_subject))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            presenter.onFailedToOpenEmailClient()
        }
    }

    override fun showEmailClientError() {
        Toast.makeText(requireContext(), R.string.expired_team_email_client_error, Toast.LENGTH_LONG).show()
    }

    override fun logout() {
        findNavController().navigate(ExpiredTeamMemberDirections.actionToAccountLogoutFlow())
    }

    override fun onResume() {
        super.onResume()
        checkPlanRenewed(this, presenter::onSubscriptionActive)
    }

    override fun showSubscriptionActive() = leaveToMainScreen(this)
}
