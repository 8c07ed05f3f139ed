/*
 * A Moxy fragment that carries out UpdateInfoPresenter's commands. The presenter calls
 * showInitialState to wire the Install and Log out buttons, and the other overrides answer those
 * clicks. Logging out runs the account_logout_flow navigation graph. The flow writes its answer
 * into this screen's back stack entry under LOGOUT_RESULT_KEY, and the fragment passes that answer
 * to the presenter.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.utils.SnackBarBuilder
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.UpdateInfoPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import xb.UpdateInfoView

/** The "update the app" screen of UpdateInfoActivity (`updateTheAppFragment`): Install or Log out. */
class UpdateTheAppFragment : MvpAppCompatFragment(), UpdateInfoView {

    private val presenter by moxyPresenter { UpdateInfoPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.update_the_app, container, false)

    /** The logout flow hands back whether the account was signed out. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no current back stack entry the screen does not listen, so no logout answer reaches
        // the presenter.
        val results = findNavController().currentBackStackEntry?.savedStateHandle ?: return
        results.getLiveData<Boolean>(LOGOUT_RESULT_KEY).observe(viewLifecycleOwner) { loggedOut ->
            results.remove<Boolean>(LOGOUT_RESULT_KEY)
            presenter.onConfirmLogoutScreenResultReceived(loggedOut)
        }
    }

    override fun showInitialState() {
        val view = requireView()
        view.findViewById<View>(R.id.install_update_button).setOnClickListener { presenter.onInstallUpdateButtonClicked() }
        view.findViewById<View>(R.id.logout_button).setOnClickListener { presenter.onLogoutButtonClicked() }
    }

    /** Opens the app's page in the Play store. */
    override fun showUpdateScreen() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName)))
    }

    override fun showPlayServicesError() {
        SnackBarBuilder.make(requireContext(), requireView(), getString(R.string.update_the_app_play_services_error), Snackbar.LENGTH_LONG).show()
    }

    override fun logout() {
        // The flow's confirmation screen writes its answer into the previous back stack entry,
        // which is this screen's entry.
        findNavController().navigate(R.id.action_updateTheAppFragment_to_account_logout_flow)
    }

    /** Signed out: the main screen takes over. */
    override fun onLogoutConfirmed() {
        // NEW_TASK with CLEAR_TASK empties the task, so Back cannot return to the update screen
        // once the account is signed out.
        startActivity(Intent(requireContext(), SshNavigationDrawerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        requireActivity().finish()
    }

    private companion object {
        /**
         * Must equal the key that LogoutConfirmationScreen writes.
         */
        const val LOGOUT_RESULT_KEY = "CONFIRM_LOGOUT_SCREEN_RESULT_KEY"
    }
}
