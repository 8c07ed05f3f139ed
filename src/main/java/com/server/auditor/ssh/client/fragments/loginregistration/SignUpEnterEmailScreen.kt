/*
 * Shows the sign-up email step as a Moxy view. The fragment forwards back presses, email edits and
 * Continue taps to its presenter, and the presenter answers by calling the view methods here, each
 * of which does its work through launchOnMain. The presenter is built once from the flow's
 * navigation arguments, and the next step receives those same flags again. The binding exists only
 * from onCreateView to onDestroyView, so presenter calls that touch views have to land inside that
 * window.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.presenters.account.SignUpEnterEmailPresenter
import databinding.EnterEmailBinding
import errors.InputError
import extensions.launchOnMain
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.LoginFlowArgs
import views.SignUpEnterEmailView

/** The sign-up's email step; Continue goes on to set the new account's master password. */
class SignUpEnterEmailScreen : MvpAppCompatFragment(), SignUpEnterEmailView {

    private val args: LoginFlowArgs by navArgs()

    /**
     * Moxy keeps this presenter across configuration changes, so the arguments are read only when
     * it is first created.
     */
    private val presenter by moxyPresenter {
        SignUpEnterEmailPresenter(args.featureType, args.needCreateTrialAccount, args.needSyncKeysAndPasswords)
    }

    private var _binding: EnterEmailBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView. Clearing the field in
     * onDestroyView drops the old view tree while the fragment itself lives on.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EnterEmailBinding.inflate(inflater, container, false)
        // The callback is bound to viewLifecycleOwner, so it goes away with the view. The
        // presenter, not the default back handling, decides what back does.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackButtonPressed() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun setupViews() {
        launchOnMain(this) {
            binding.title.setText(R.string.sign_up_email_title)
            binding.toolbarLayout.backButton.setOnClickListener { presenter.onBackButtonPressed() }
            // A null Editable becomes an empty string, so the presenter always gets a non-null
            // email.
            binding.emailEditText.doAfterTextChanged { presenter.onEmailChanged(it?.toString().orEmpty()) }
            binding.continueButton.setOnClickListener { presenter.onContinueButtonClicked() }
        }
    }

    override fun setupStartState() {
        launchOnMain(this) { binding.emailEditText.requestFocus() }
    }

    override fun setEmailError(error: InputError?) {
        // A null error clears the message under the field.
        launchOnMain(this) { binding.emailInputLayout.error = error?.getMessage(requireContext()) }
    }

    override fun navigateBack() {
        launchOnMain(this) { findNavController().popBackStack() }
    }

    /** [showWelcome] and [showLogin] are the flow's needCreateTrialAccount and needSyncKeysAndPasswords. */
    override fun openNextStep(flowMode: Int, authentication: EmailAuthentication, showWelcome: Boolean, showLogin: Boolean) {
        launchOnMain(this) {
            findNavController().navigate(
                loginAction(
                    R.id.action_signUpEnterEmailScreen_to_setupPasswordToSignUpScreen,
                    "featureType" to flowMode, "authenticationModel" to authentication,
                    "needCreateTrialAccount" to showWelcome, "needSyncKeysAndPasswords" to showLogin
                )
            )
        }
    }

    override fun openSignIn(flowMode: Int, showLogin: Boolean, showWelcome: Boolean) {
        launchOnMain(this) {
            // The parameters come in a different order than in openNextStep, but each flag is put
            // under its own key, so showLogin still lands in needSyncKeysAndPasswords.
            findNavController().navigate(
                loginAction(
                    R.id.action_signUpEnterEmailScreen_to_signInChooserScreen,
                    "featureType" to flowMode, "needSyncKeysAndPasswords" to showLogin, "needCreateTrialAccount" to showWelcome
                )
            )
        }
    }

    override fun openPrivacyPolicy() = openWebPage(R.string.privacy_policy_site_url)

    override fun openTermsOfService() = openWebPage(R.string.terms_of_service_site_url)

    override fun closeScreen() {
        launchOnMain(this) { requireActivity().finish() }
    }

    private fun openWebPage(urlId: Int) {
        launchOnMain(this) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlId)))) }
    }
}
