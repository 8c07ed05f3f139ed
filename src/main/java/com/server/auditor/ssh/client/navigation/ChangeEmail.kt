/*
 * Acts as the Moxy view for ChangeEmailPresenter. It forwards typing, taps on confirm and back,
 * and the system back gesture to the presenter, then carries out the presenter's commands:
 * progress, the current email line, field errors, the keyboard, and leaving the screen. When a
 * second factor is needed, it navigates to the two-factor destination and passes the typed email
 * and password as arguments.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ChangeEmailPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.KeyboardUtils
import xb.ChangeEmailView

/**
 * The change-email screen; no grant-access sheet is shown over it. A change that went through sets
 * `is_email_changed_successful` on the account screen and goes back to it.
 */
class ChangeEmail : MvpAppCompatFragment(R.layout.change_email), ChangeEmailView {

    private val presenter by moxyPresenter { ChangeEmailPresenter() }

    /**
     * These look the field up again on each access through requireView, so they throw if read
     * while the fragment has no view; the other commands use view?. and do nothing then.
     */
    private val emailField get() = requireView().findViewById<EditText>(R.id.new_email_edit_text)
    private val passwordField get() = requireView().findViewById<EditText>(R.id.password_edit_text)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The email reaches the presenter as a String, and a null Editable becomes an empty
        // string; the password is passed as the Editable itself.
        emailField.doAfterTextChanged { presenter.onEmailEntered(it?.toString().orEmpty()) }
        passwordField.doAfterTextChanged { presenter.onPasswordEntered(it) }
        view.findViewById<View>(R.id.confirm_button).setOnClickListener { presenter.onConfirmButtonClicked() }
        view.findViewById<View>(R.id.back_button).setOnClickListener { presenter.onBackButtonPressed() }
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed, and
        // system back ends in the same presenter call as the back button.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackButtonPressed() }
    }

    override fun showProgress() = setProgress(true)

    override fun hideProgress() = setProgress(false)

    /**
     * While progress shows, the confirm button is disabled, so it cannot be tapped again until
     * hideProgress runs.
     */
    private fun setProgress(visible: Boolean) {
        view?.findViewById<View>(R.id.progress)?.visibility = if (visible) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.confirm_button)?.isEnabled = !visible
    }

    override fun clearCurrentEmail() {
        view?.findViewById<TextView>(R.id.current_email)?.text = ""
    }

    override fun showCurrentEmail(email: String) {
        view?.findViewById<TextView>(R.id.current_email)?.text = getString(R.string.change_email_current, email)
    }

    override fun hideKeyboard() {
        view?.let(KeyboardUtils::hideKeyboard)
    }

    override fun closeScreen() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    override fun showUsernameChangeSuccess() {
        val navController = NavHostFragment.findNavController(this)
        // previousBackStackEntry is null when this is the first destination in the stack; then the
        // flag is skipped and only the pop happens.
        navController.previousBackStackEntry?.savedStateHandle?.set("is_email_changed_successful", true)
        navController.popBackStack()
    }

    /**
     * The typed credentials go to the two-factor destination as navigation arguments under the
     * keys email and password.
     */
    override fun showUsernameTotpDialog(email: String, password: String) {
        NavHostFragment.findNavController(this)
            .navigate(R.id.changeEmailRequireTwoFactorCode, bundleOf("email" to email, "password" to password))
    }

    override fun showEmailError(message: String) {
        emailField.error = message
    }

    override fun showPasswordError(message: String) {
        passwordField.error = message
    }
}
