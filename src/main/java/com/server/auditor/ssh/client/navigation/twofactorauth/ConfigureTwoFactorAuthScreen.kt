/*
 * A Moxy view fragment in which the presenter drives the flow: it calls initView,
 * navigateToConfigureTwoFactor, showConfirmLogoutScreen, performLogout and navigateBack. The
 * fragment only renders and navigates. Button taps and the system back button are forwarded to the
 * presenter. The logout confirmation comes back as a Boolean on this entry's saved state handle,
 * and the presenter receives it.
 */
package com.server.auditor.ssh.client.navigation.twofactorauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.presenters.ConfigureTwoFactorAuthPresenter
import kotlinx.coroutines.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.ConfigureTwoFactorAuthView
import java.io.IOException

/**
 * The first step of RequireTwoFactorAuthActivity: what turning two-factor authentication on or off
 * (its `action` arg) does. Enabling goes on to install the authenticator app; disabling asks the
 * cloud API and ends the activity with RESULT_OK.
 */
class ConfigureTwoFactorAuthScreen : MvpAppCompatFragment(R.layout.two_factor_auth_step), ConfigureTwoFactorAuthView {

    /**
     * Re-read from the arguments on every access. A missing action becomes "", which isEnabling
     * treats as disabling.
     */
    private val action get() = requireArguments().getString("action").orEmpty()

    /**
     * moxyPresenter keeps the presenter across view recreation, so it is built with the action
     * only once.
     */
    private val presenter by moxyPresenter { ConfigureTwoFactorAuthPresenter(action) }

    private val isEnabling get() = action == ENABLE

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The logout flow reports its answer on this entry's saved state under that key. Observing
        // with viewLifecycleOwner stops delivery once the view is destroyed.
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle
            ?.getLiveData<Boolean>("CONFIRM_LOGOUT_SCREEN_RESULT_KEY")
            ?.observe(viewLifecycleOwner) { presenter.onConfirmLogoutScreenResultReceived(it) }
        // Replaces the default back handling, so the presenter decides what back does.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackButtonPressed() }
    }

    override fun initView() {
        val view = requireView()
        view.findViewById<TextView>(R.id.title).setText(if (isEnabling) R.string.account_enable_2fa else R.string.account_disable_2fa)
        view.findViewById<TextView>(R.id.description)
            .setText(if (isEnabling) R.string.two_factor_enable_description else R.string.two_factor_disable_description)
        view.findViewById<Button>(R.id.primary_button).apply {
            setText(if (isEnabling) R.string.two_factor_configure else R.string.two_factor_disable)
            setOnClickListener { presenter.onConfigureButtonClicked() }
        }
        view.findViewById<Button>(R.id.secondary_button).apply {
            visibility = View.VISIBLE
            setText(R.string.account_logout)
            setOnClickListener { presenter.onLogoutButtonClicked() }
        }
        // The on-screen back button takes the same path as the system back button.
        view.findViewById<View>(R.id.back_button).setOnClickListener { presenter.onBackButtonPressed() }
    }

    override fun navigateBack() {
        requireActivity().finish()
    }

    override fun navigateToConfigureTwoFactor(action: String) {
        if (action == ENABLE) {
            // The code has no source for the setup token: the steps pass on an empty one.
            NavHostFragment.findNavController(this).navigate(R.id.installAuthyScreen, bundleOf("token" to ""))
            return
        }
        // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed
        // mid-request.
        viewLifecycleOwner.lifecycleScope.launch {
            val code = try {
                // Returns an HTTP status code. Only IOException is turned into the network
                // message, and other exceptions are not caught here.
                AppComponents2.instance.keyStore.disableTwoFactor()
            } catch (e: IOException) {
                return@launch showMessage(getString(R.string.network_is_unreachable))
            }
            // Only a 2xx status counts. For example, 204 clears the flag and finishes the
            // activity, while 401 shows the unexpected-error text.
            if (code in 200..299) {
                // The stored flag is cleared before RESULT_OK is set and the activity finishes.
                AppComponents2.instance.secureStore.isTwoFactorEnabled = false
                requireActivity().apply { setResult(Activity.RESULT_OK); finish() }
            } else {
                showMessage(getString(R.string.login_registration_unexpected_error))
            }
        }
    }

    private fun showMessage(message: String) {
        view?.findViewById<TextView>(R.id.message)?.text = message
    }

    /** The logout flow signed the account out: on to the main screen. */
    override fun performLogout() {
        // NEW_TASK together with CLEAR_TASK leaves the main activity alone in a fresh task, so
        // back cannot return to the signed-out screens.
        startActivity(Intent(requireContext(), SshNavigationDrawerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        requireActivity().finish()
    }

    override fun showConfirmLogoutScreen() {
        // The flow's answer returns through the CONFIRM_LOGOUT_SCREEN_RESULT_KEY observer set up
        // in onViewCreated.
        NavHostFragment.findNavController(this).navigate(R.id.account_logout_flow)
    }

    private companion object {
        /**
         * Compared with the action argument. Any other value, including an empty one, is handled
         * as disabling.
         */
        const val ENABLE = "actionTwoFactorEnable"
    }
}
