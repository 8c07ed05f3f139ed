/*
 * The authenticator-app install step of two-factor setup, as a Moxy view. The presenter, built
 * with the token argument, reacts to taps on "done", "instructions" and back. It calls showApprove
 * to move to the phone step with the token, openInstructions to open a web page, or closeScreen to
 * pop.
 */
package com.server.auditor.ssh.client.navigation.twofactorauth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.InstallAuthyPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.InstallAuthyView

/** The two-factor setup's step that asks to install the authenticator app; its `token` arg goes on to the phone step. */
class InstallAuthyScreen : MvpAppCompatFragment(R.layout.two_factor_auth_step), InstallAuthyView {

    /**
     * A missing token becomes "", and that value is what showApprove later forwards.
     */
    private val presenter by moxyPresenter { InstallAuthyPresenter(requireArguments().getString("token").orEmpty()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // System back goes to the presenter, the same as the on-screen back button.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    override fun setupViews() {
        val view = requireView()
        view.findViewById<TextView>(R.id.title).setText(R.string.two_factor_install_authy_title)
        view.findViewById<TextView>(R.id.description).setText(R.string.two_factor_install_authy_description)
        view.findViewById<Button>(R.id.primary_button).apply {
            setText(R.string.two_factor_install_authy_done)
            setOnClickListener { presenter.onApproveButtonClicked() }
        }
        // The shared layout hides the secondary button, so it is shown here for the instructions
        // link.
        view.findViewById<Button>(R.id.secondary_button).apply {
            visibility = View.VISIBLE
            setText(R.string.two_factor_install_authy_instructions)
            setOnClickListener { presenter.onInstructionsLinkClicked() }
        }
        view.findViewById<View>(R.id.back_button).setOnClickListener { presenter.onBackPressed() }
    }

    override fun openInstructions() {
        try {
            // Opens the URL from resources with ACTION_VIEW. When no app can handle it,
            // ActivityNotFoundException is caught and a message is shown instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.two_factor_authy_instructions_url))))
        } catch (e: ActivityNotFoundException) {
            view?.findViewById<TextView>(R.id.message)?.setText(R.string.message_could_not_open_browser)
        }
    }

    override fun showApprove(token: String) {
        // Passes the token on under the same "token" key that EnterPhoneNumberScreen reads.
        NavHostFragment.findNavController(this).navigate(R.id.enterPhoneNumberScreen, bundleOf("token" to token))
    }

    override fun closeScreen() {
        NavHostFragment.findNavController(this).popBackStack()
    }
}
