/*
 * A two-factor code screen that resends a password change through PasswordChangeHelper, which
 * reports the outcome back through the Callbacks this fragment implements. The confirm button
 * starts the request. The success callback navigates, and every failure callback ends in
 * showError, which puts a message on the code field.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import passwordchange.PasswordChangeHelper

/**
 * The change-password's two-factor code step; no grant-access sheet is shown over it. Sends the
 * change of its args (hex-encoded `oldPassword`, `newPassword`) again with the code; once it went
 * through, sets `is_password_changed_successful` on the account screen and goes back to it.
 */
class ChangePasswordRequireTwoFactorCode : Fragment(R.layout.two_factor_code), PasswordChangeHelper.Callbacks {

    /**
     * The helper is built with this fragment as its Callbacks, so the overrides below receive its
     * results; onDestroy cancels it.
     */
    private val helper = PasswordChangeHelper(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.confirm_button).setOnClickListener {
            val args = requireArguments()
            val code = view.findViewById<EditText>(R.id.code_edit_text).text.toString()
            // Arguments are read on each tap, and a missing key becomes an empty byte array
            // through orEmpty(). toByteArray() encodes as UTF-8, and the entered code is passed
            // untrimmed.
            helper.changePassword(args.getString("newPassword").orEmpty().toByteArray(), args.getString("oldPassword").orEmpty().toByteArray(), code)
        }
    }

    override fun onDestroy() {
        helper.cancel()
        super.onDestroy()
    }

    private fun showError(message: String) {
        // The safe calls on view make a result that arrives after the view is gone do nothing.
        view?.findViewById<EditText>(R.id.code_edit_text)?.error = message
    }

    override fun onChangePasswordSuccessfully() {
        val navController = NavHostFragment.findNavController(this)
        // Pops down to startAccountScreen without removing it, so the current entry afterwards is
        // that screen. The flag is set only after the pop; setting it first would store it on this
        // fragment's own entry.
        navController.popBackStack(R.id.startAccountScreen, false)
        navController.currentBackStackEntry?.savedStateHandle?.set("is_password_changed_successful", true)
    }

    override fun onChangePasswordOTPError(errorMessage: String) = showError(errorMessage)

    override fun onChangePasswordFailed(errorMessage: String) = showError(errorMessage)

    override fun onChangePasswordBadRequest() = showError(getString(R.string.change_password_bad_request))

    override fun onChangePasswordBlocked() = showError(getString(R.string.change_password_blocked))

    override fun onChangePasswordError() = showError(getString(R.string.change_password_failed))

    override fun onChangePasswordNetworkError() = showError(getString(R.string.network_is_unreachable))

    /**
     * The timeout number is formatted into the message, for example 30 fills the string's
     * placeholder with 30.
     */
    override fun onChangePasswordThrottled(timeout: Int) = showError(getString(R.string.change_password_throttled, timeout))

    override fun onChangePasswordUnexpectedError() = showError(getString(R.string.login_registration_unexpected_error))
}
