/*
 * A Moxy fragment that serves as the view of SignInEnterEmailPresenter for the sign-in email step.
 * It sends back presses from the system and the toolbar, each email edit and each Continue tap to
 * the presenter. It carries out the presenter's commands: set up the views and focus, show or
 * clear the email error, go back, or open the vault-unlock screen with the EmailAuthentication
 * under authenticationModel. Each command runs through launchOnMain, and the binding exists only
 * while the view does.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.presenters.account.SignInEnterEmailPresenter
import databinding.EnterEmailBinding
import errors.InputError
import extensions.launchOnMain
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.SignInEnterEmailView

/** The sign-in's email step; Continue goes on to unlock the account's vault. */
class SignInEnterEmailScreen : MvpAppCompatFragment(), SignInEnterEmailView {

    private val presenter by moxyPresenter { SignInEnterEmailPresenter() }

    private var _binding: EnterEmailBinding? = null
    /**
     * Throws IllegalStateException when read outside the span from onCreateView to onDestroyView,
     * for example by a command that arrives after the view is destroyed.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EnterEmailBinding.inflate(inflater, container, false)
        // Bound to viewLifecycleOwner, so the callback is removed with the view, and a recreated
        // view registers a new one instead of adding a second.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackButtonPressed() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun setupViews() {
        launchOnMain(this) {
            binding.title.setText(R.string.sign_in_email_title)
            binding.toolbarLayout.backButton.setOnClickListener { presenter.onBackButtonPressed() }
            // Every edit reaches the presenter, including one that clears the field; a null
            // Editable becomes an empty string.
            binding.emailEditText.doAfterTextChanged { presenter.onEmailChanged(it?.toString().orEmpty()) }
            binding.continueButton.setOnClickListener { presenter.onContinueButtonClicked() }
        }
    }

    override fun setupStartState() {
        launchOnMain(this) { binding.emailEditText.requestFocus() }
    }

    override fun setEmailError(error: InputError?) {
        // A null error clears the field's message.
        launchOnMain(this) { binding.emailInputLayout.error = error?.getMessage(requireContext()) }
    }

    override fun navigateBack() {
        launchOnMain(this) { findNavController().popBackStack() }
    }

    /**
     * This screen shows no progress indicator, so the command is accepted and does nothing.
     */
    override fun showProgress() = Unit

    override fun openPasswordScreen(authentication: EmailAuthentication) {
        launchOnMain(this) {
            findNavController().navigate(
                loginAction(R.id.action_signInEnterEmailScreen_to_unlockYourTermiusVaultScreen, "authenticationModel" to authentication)
            )
        }
    }
}
