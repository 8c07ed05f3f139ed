/*
 * Forwards sign-up email calls into CommandViewState: setupStartState and setEmailError through
 * state, everything else through once, each tagged with its method name.
 */
package views

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import errors.InputError

/** Moxy view state of [SignUpEnterEmailView]. */
class SignUpEnterEmailViewState : CommandViewState<SignUpEnterEmailView>(), SignUpEnterEmailView {
    override fun setupViews() = once("setupViews") { setupViews() }
    override fun setupStartState() = state("setupStartState") { setupStartState() }
    override fun setEmailError(error: InputError?) = state("setEmailError") { setEmailError(error) }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
    /**
     * Arguments go through in the interface's order: openNextStep passes showWelcome then
     * showLogin, and openSignIn passes the reverse. Both are Booleans, so the compiler can't tell
     * if a call site swaps them.
     */
    override fun openNextStep(flowMode: Int, authentication: EmailAuthentication, showWelcome: Boolean, showLogin: Boolean) =
        once("openNextStep") { openNextStep(flowMode, authentication, showWelcome, showLogin) }
    override fun openSignIn(flowMode: Int, showLogin: Boolean, showWelcome: Boolean) =
        once("openSignIn") { openSignIn(flowMode, showLogin, showWelcome) }
    override fun openPrivacyPolicy() = once("openPrivacyPolicy") { openPrivacyPolicy() }
    override fun openTermsOfService() = once("openTermsOfService") { openTermsOfService() }
    override fun closeScreen() = once("closeScreen") { closeScreen() }
}
