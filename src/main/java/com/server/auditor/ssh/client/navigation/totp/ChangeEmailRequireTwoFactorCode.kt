/*
 * Two-factor step of changing the account email: the confirm button sends the email and password
 * from the arguments, with the typed code, through a ChangeEmailInteractor, in a coroutine tied to
 * the view's lifecycle. The interactor is built lazily from the app's shared components and
 * reports back through the callback methods here. Success pops to the account screen and sets a
 * flag there; both error callbacks put the message on the code field.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import apihelpers.ApiClient
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.launch
import qb.ChangeEmailInteractor
import sb.PasswordHasher
import te.ChangeEmailRequestFactory
import wg.AuthRepository

/**
 * The change-email's two-factor code step; no grant-access sheet is shown over it. Sends the change
 * of its args (`email`, hex-encoded `password`) again with the code; once it went through, sets
 * `is_email_changed_successful` on the account screen and goes back to it.
 */
class ChangeEmailRequireTwoFactorCode : Fragment(R.layout.two_factor_code), ChangeEmailInteractor.Callback {

    /**
     * Created on the first confirm tap and kept for the fragment's life, with this fragment as its
     * callback.
     */
    private val interactor by lazy {
        val components = AppComponents2.instance
        ChangeEmailInteractor(
            components.hostSyncStore,
            ChangeEmailRequestFactory(PasswordHasher(), ApiClient()),
            AuthRepository(components.apiKeyProvider, components.fixedExecutor),
            TermiusStorage.getInstance(),
            TermiusStorage.getInstance().keyValueStorage,
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.confirm_button).setOnClickListener {
            val args = requireArguments()
            val code = view.findViewById<EditText>(R.id.code_edit_text).text.toString()
            // The coroutine is scoped to the view, so leaving the screen cancels it.
            viewLifecycleOwner.lifecycleScope.launch {
                interactor.changeEmail(args.getString("email").orEmpty(), args.getString("password").orEmpty().toByteArray(), code)
            }
        }
    }

    override fun onOnCurrentEmailForChangeResult(email: String) = Unit

    override fun onChangeUsernameSuccessful() {
        val navController = NavHostFragment.findNavController(this)
        // The flag is set after the pop, so it lands on the account screen's entry, which is now
        // current; set before the pop, it would go to this screen's entry.
        navController.popBackStack(R.id.startAccountScreen, false)
        navController.currentBackStackEntry?.savedStateHandle?.set("is_email_changed_successful", true)
    }

    override fun onChangeUsernameTOTPError(errorMessage: String) = showError(errorMessage)

    override fun onChangeEmailBadRequest(emailErrorMessage: String, passwordErrorMessage: String) =
        showError(emailErrorMessage.ifEmpty { passwordErrorMessage })

    private fun showError(message: String) {
        view?.findViewById<EditText>(R.id.code_edit_text)?.error = message
    }
}
