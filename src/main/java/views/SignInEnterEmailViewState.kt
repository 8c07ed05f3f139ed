/*
 * Forwards sign-in email calls into CommandViewState; only setupStartState and setEmailError go
 * through state, the rest through once.
 */
package views

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import errors.InputError

/** Moxy view state of [SignInEnterEmailView]. */
class SignInEnterEmailViewState : CommandViewState<SignInEnterEmailView>(), SignInEnterEmailView {
    override fun setupViews() = once("setupViews") { setupViews() }
    override fun setupStartState() = state("setupStartState") { setupStartState() }
    override fun setEmailError(error: InputError?) = state("setEmailError") { setEmailError(error) }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
    /**
     * showProgress goes through once and has no hide counterpart in this view.
     */
    override fun showProgress() = once("showProgress") { showProgress() }
    override fun openPasswordScreen(authentication: EmailAuthentication) = once("openPasswordScreen") { openPasswordScreen(authentication) }
}
