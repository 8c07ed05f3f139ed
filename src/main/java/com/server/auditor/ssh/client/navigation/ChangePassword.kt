/*
 * Acts as the Moxy view for ChangePasswordPresenter. It sends the button taps, both password
 * fields' typing and system back to the presenter, and renders the presenter's commands: button
 * and field enabling, the strength bar, two warnings, the breach-check result, error messages,
 * progress and a dialog. Small helpers find a view by id on the current view, so a command that
 * arrives while there is no view does nothing. Server outcomes share one message text and breach
 * results have their own. A demand for a one-time code navigates to the two-factor destination
 * with both passwords.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.ChangePasswordPresenter
import com.server.auditor.ssh.client.widget.PasswordStrengthBar
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.ChangePasswordView

/**
 * The change-password screen; no grant-access sheet is shown over it. A change that went through
 * sets `is_password_changed_successful` on the account screen and goes back to it.
 */
class ChangePassword : MvpAppCompatFragment(R.layout.change_password), ChangePasswordView {

    private val presenter by moxyPresenter { ChangePasswordPresenter() }

    /**
     * Returns null when the fragment has no view, which turns every setter built on it into a
     * no-op instead of a crash.
     */
    private fun <T : View> find(id: Int): T? = view?.findViewById(id)

    private fun setVisible(id: Int, visible: Boolean) {
        find<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setText(id: Int, text: CharSequence) {
        find<TextView>(id)?.text = text
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.change_password_button).setOnClickListener { presenter.onChangePasswordButtonClicked() }
        view.findViewById<View>(R.id.check_breach_button).setOnClickListener { presenter.onCheckPasswordBreachButtonClicked() }
        view.findViewById<View>(R.id.how_do_we_know_button).setOnClickListener { presenter.onHowDoWeKnowButtonClicked() }
        view.findViewById<View>(R.id.back_button).setOnClickListener { presenter.onBackPressed() }
        // System back goes to the same presenter call as the back button, and the callback is
        // removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
    }

    /** Added after Android puts the typed text back (a turned phone), so that is not heard as typing. */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        requireView().findViewById<EditText>(R.id.old_password_edit_text).doAfterTextChanged(presenter::onOldPasswordEntered)
        requireView().findViewById<EditText>(R.id.new_password_edit_text).doAfterTextChanged(presenter::onNewPasswordEntered)
    }

    /**
     * Clearing the fields fires their text listeners once those are attached, so the presenter
     * hears both fields become empty.
     */
    override fun clearFields() {
        find<EditText>(R.id.old_password_edit_text)?.text?.clear()
        find<EditText>(R.id.new_password_edit_text)?.text?.clear()
    }

    override fun goBack() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    /**
     * Both buttons start disabled until the presenter enables them with setSubmitEnabled and
     * setCheckEnabled.
     */
    override fun showInitialState() {
        setSubmitEnabled(false)
        setCheckEnabled(false)
    }

    override fun showLoading() = setProgressVisible(true)

    override fun hideLoading() = setProgressVisible(false)

    /**
     * The attempts value goes to the strength bar unchanged, as its strength.
     */
    override fun setAttempts(attempts: Int) {
        find<PasswordStrengthBar>(R.id.password_strength_bar)?.setStrength(attempts)
    }

    override fun setCheckEnabled(enabled: Boolean) {
        find<View>(R.id.check_breach_button)?.isEnabled = enabled
    }

    /**
     * Only the two password fields are toggled; each button has its own setter.
     */
    override fun setControlsEnabled(enabled: Boolean) {
        find<View>(R.id.old_password_edit_text)?.isEnabled = enabled
        find<View>(R.id.new_password_edit_text)?.isEnabled = enabled
    }

    override fun setOldPasswordError(error: String?) {
        find<EditText>(R.id.old_password_edit_text)?.error = error
    }

    /**
     * Showing the error text is separate from setting it in showPasswordError, so the presenter
     * needs both calls to make a new message appear.
     */
    override fun setPasswordErrorVisible(visible: Boolean) = setVisible(R.id.password_error, visible)

    override fun setProgressVisible(visible: Boolean) = setVisible(R.id.progress, visible)

    override fun setSubmitEnabled(enabled: Boolean) {
        find<View>(R.id.change_password_button)?.isEnabled = enabled
    }

    /**
     * As with the password error, each warning's text and its visibility are set by separate
     * calls.
     */
    override fun setWarningOneVisible(visible: Boolean) = setVisible(R.id.warning_one, visible)

    override fun setWarningTwoVisible(visible: Boolean) = setVisible(R.id.warning_two, visible)

    override fun showPasswordError(error: String) = setText(R.id.password_error, error)

    override fun showWarningOne(warning: String) = setText(R.id.warning_one, warning)

    override fun showWarningTwo(warning: String) = setText(R.id.warning_two, warning)

    /**
     * Each server outcome from here down goes through showError into the one message text, so a
     * new message replaces the previous one.
     */
    override fun showBadRequest() = showError(getString(R.string.change_password_bad_request))

    override fun showBlocked() = showError(getString(R.string.change_password_blocked))

    /**
     * Breach-check outcomes go to their own text, so they sit beside a change error instead of
     * replacing it.
     */
    override fun showBreachCheckFailed() = setText(R.id.breach_result, getString(R.string.hibp_checking_something_went_wrong))

    override fun showError(message: String) = setText(R.id.message, message)

    /**
     * OK has no listener, so tapping it only dismisses the dialog.
     */
    override fun showHowDoWeKnow() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.new_crypto_how_do_we_know)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showNetworkError() = showError(getString(R.string.network_is_unreachable))

    /**
     * Both typed passwords go to the two-factor destination as navigation arguments under the keys
     * oldPassword and newPassword.
     */
    override fun showOtpError(oldPassword: String, newPassword: String) {
        NavHostFragment.findNavController(this)
            .navigate(R.id.changePasswordRequireTwoFactorCode, bundleOf("oldPassword" to oldPassword, "newPassword" to newPassword))
    }

    override fun showPasswordBreached() = setText(R.id.breach_result, getString(R.string.password_was_breached_message))

    override fun showPasswordChangeFailed() = showError(getString(R.string.change_password_failed))

    override fun showPasswordNotBreached() = setText(R.id.breach_result, getString(R.string.password_is_not_pwned_message))

    /**
     * previousBackStackEntry is null when this is the first destination in the stack; then no flag
     * is set and the screen is only popped.
     */
    override fun showSuccess() {
        val navController = NavHostFragment.findNavController(this)
        navController.previousBackStackEntry?.savedStateHandle?.set("is_password_changed_successful", true)
        navController.popBackStack()
    }

    /**
     * The timeout fills the placeholder in the throttled string.
     */
    override fun showThrottled(timeout: Int) = showError(getString(R.string.change_password_throttled, timeout))

    override fun showUnexpectedError() = showError(getString(R.string.login_registration_unexpected_error))
}
