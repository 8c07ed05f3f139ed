/*
 * Forwards sign-up chooser calls into CommandViewState. initViews, skip-button visibility and the
 * progress pair go through state; every launch, navigation, message and reset goes through once.
 * Tags are method names except progress, which showProgress and hideProgress share. Each lambda
 * captures its arguments, such as the Intent or the authentication, at call time.
 */
package views

import android.content.Intent
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication

/** Moxy view state of [SignUpChooserView]. */
class SignUpChooserViewState : CommandViewState<SignUpChooserView>(), SignUpChooserView {
    override fun initViews() = state("initViews") { initViews() }
    override fun setSkipButtonVisible(visible: Boolean) = state("setSkipButtonVisible") { setSkipButtonVisible(visible) }
    override fun goBack() = once("goBack") { goBack() }
    /**
     * Arguments are forwarded by position, so the order source, isLoginFlow, isOnboarding must
     * match the interface; openEmailSignUp uses the other boolean order.
     */
    override fun openSignIn(source: Int, isLoginFlow: Boolean, isOnboarding: Boolean) =
        once("openSignIn") { openSignIn(source, isLoginFlow, isOnboarding) }
    override fun openAppleAuth() = once("openAppleAuth") { openAppleAuth() }
    override fun openGoogleAuth() = once("openGoogleAuth") { openGoogleAuth() }
    override fun openEmailSignUp(source: Int, isOnboarding: Boolean, isLoginFlow: Boolean) =
        once("openEmailSignUp") { openEmailSignUp(source, isOnboarding, isLoginFlow) }
    /**
     * The Intent may be null and is passed on as it is.
     */
    override fun handleGoogleSignInData(data: Intent?) = once("handleGoogleSignInData") { handleGoogleSignInData(data) }
    /**
     * Goes through once under its own tag, separate from the progress tag used by showProgress and
     * hideProgress.
     */
    override fun showGoogleAuthProgress() = once("showGoogleAuthProgress") { showGoogleAuthProgress() }
    override fun showProgress() = state("progress") { showProgress() }
    override fun hideProgress() = state("progress") { hideProgress() }
    override fun resetState() = once("resetState") { resetState() }
    override fun navigateToNextScreen(source: Int, authentication: FirebaseSingleSignOnAuthentication, isOnboarding: Boolean, isLoginFlow: Boolean) =
        once("navigateToNextScreen") { navigateToNextScreen(source, authentication, isOnboarding, isLoginFlow) }
    override fun showLinkScreen(authentication: FirebaseSingleSignOnAuthentication) = once("showLinkScreen") { showLinkScreen(authentication) }
    override fun showNetworkError() = once("showNetworkError") { showNetworkError() }
    override fun showAuthWarning(message: String) = once("showAuthWarning") { showAuthWarning(message) }
    override fun showError(message: String) = once("showError") { showError(message) }
    override fun showWarning(message: String) = once("showWarning") { showWarning(message) }
    override fun showAuthCanceled() = once("showAuthCanceled") { showAuthCanceled() }
    override fun finishOnboarding() = once("finishOnboarding") { finishOnboarding() }
    override fun openPrivacyPolicy() = once("openPrivacyPolicy") { openPrivacyPolicy() }
    override fun openTermsOfService() = once("openTermsOfService") { openTermsOfService() }
}
