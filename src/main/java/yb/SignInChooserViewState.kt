/*
 * Routes each SignInChooserView call through CommandViewState. initView and the two progress calls
 * go through state, and every other call goes through once, each with a string key and a lambda
 * that repeats the call with its arguments.
 */
package yb

import android.content.Intent
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import views.CommandViewState

/** Moxy view state of [SignInChooserView]. */
class SignInChooserViewState : CommandViewState<SignInChooserView>(), SignInChooserView {
    override fun initView() = state("initView") { initView() }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
    /**
     * All three arguments are captured in the lambda at call time and passed on in the same order.
     */
    override fun navigateToSignUp(mode: Int, allowSignUp: Boolean, isEnterprise: Boolean) =
        once("navigateToSignUp") { navigateToSignUp(mode, allowSignUp, isEnterprise) }
    override fun handleGoogleAuthSuccess() = once("handleGoogleAuthSuccess") { handleGoogleAuthSuccess() }
    override fun handleSingleSignOnAuthSuccess() = once("handleSingleSignOnAuthSuccess") { handleSingleSignOnAuthSuccess() }
    /**
     * showProgress and hideProgress pass the same key, "progress", to state, whereas every other
     * call here uses its own method name as key.
     */
    override fun showProgress() = state("progress") { showProgress() }
    override fun hideProgress() = state("progress") { hideProgress() }
    override fun showError(message: String) = once("showError") { showError(message) }
    override fun showNetworkError() = once("showNetworkError") { showNetworkError() }
    override fun showFirebaseWarning(message: String) = once("showFirebaseWarning") { showFirebaseWarning(message) }
    override fun showWarning(message: String) = once("showWarning") { showWarning(message) }
    override fun showAuthCanceled() = once("showAuthCanceled") { showAuthCanceled() }
    override fun navigateToEmailSignIn() = once("navigateToEmailSignIn") { navigateToEmailSignIn() }
    override fun navigateToEnterpriseSignIn() = once("navigateToEnterpriseSignIn") { navigateToEnterpriseSignIn() }
    /**
     * Starting Google or Apple sign-in goes through once, like the navigation calls.
     */
    override fun startGoogleSignIn() = once("startGoogleSignIn") { startGoogleSignIn() }
    override fun startAppleSignIn() = once("startAppleSignIn") { startAppleSignIn() }
    /**
     * The authentication object and both flags are captured as passed, in the interface's own
     * parameter order.
     */
    override fun navigateToLinkedSignIn(mode: Int, authentication: FirebaseSingleSignOnAuthentication, isEnterprise: Boolean, allowSignUp: Boolean) =
        once("navigateToLinkedSignIn") { navigateToLinkedSignIn(mode, authentication, isEnterprise, allowSignUp) }
    override fun navigateToLinkAccount(authentication: FirebaseSingleSignOnAuthentication) =
        once("navigateToLinkAccount") { navigateToLinkAccount(authentication) }
    /**
     * A null Intent is forwarded unchanged.
     */
    override fun handleGoogleSignInData(data: Intent?) = once("handleGoogleSignInData") { handleGoogleSignInData(data) }
}
