/*
 * Forwards each sign-up password call into CommandViewState under a string tag. Lasting screen
 * parts go through state: set-up, progress, the breach-check button and progress, the continue
 * button, strength, warning and suggestion text and visibility, the breach result and the error
 * message. The attach hook, input clearing, navigation, token requests and dialog-style errors go
 * through once. Two tags are shared: progress for show and hide, and breachResult for the three
 * breach outcomes.
 */
package views

/** Moxy view state of [SetupPasswordToSignUpView]. */
class SetupPasswordToSignUpViewState : CommandViewState<SetupPasswordToSignUpView>(), SetupPasswordToSignUpView {
    override fun initView() = state("initView") { initView() }
    override fun onViewAttached() = once("onViewAttached") { onViewAttached() }
    /**
     * showProgress and hideProgress both use the progress tag, so they name one slot; after a show
     * and then a hide, the hide is the latest command under it.
     */
    override fun showProgress() = state("progress") { showProgress() }
    override fun hideProgress() = state("progress") { hideProgress() }
    override fun clearPasswordInput() = once("clearPasswordInput") { clearPasswordInput() }
    override fun finishSignUp(resultCode: Int) = once("finishSignUp") { finishSignUp(resultCode) }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
    override fun navigateToSignIn(actionType: Int, isPromoFlow: Boolean, isTrialRequested: Boolean) =
        once("navigateToSignIn") { navigateToSignIn(actionType, isPromoFlow, isTrialRequested) }
    /**
     * The nonce is captured as given and handed on once; nothing here creates or checks it.
     */
    override fun requestPlayIntegrityToken(nonce: String) = once("requestPlayIntegrityToken") { requestPlayIntegrityToken(nonce) }
    override fun setBreachCheckButtonVisible(isVisible: Boolean) = state("setBreachCheckButtonVisible") { setBreachCheckButtonVisible(isVisible) }
    override fun setBreachCheckProgressVisible(isVisible: Boolean) = state("setBreachCheckProgressVisible") { setBreachCheckProgressVisible(isVisible) }
    override fun setContinueButtonEnabled(isEnabled: Boolean) = state("setContinueButtonEnabled") { setContinueButtonEnabled(isEnabled) }
    override fun setPasswordStrength(score: Int) = state("setPasswordStrength") { setPasswordStrength(score) }
    override fun setPasswordSuggestionVisible(isVisible: Boolean) = state("setPasswordSuggestionVisible") { setPasswordSuggestionVisible(isVisible) }
    override fun setPasswordWarningVisible(isVisible: Boolean) = state("setPasswordWarningVisible") { setPasswordWarningVisible(isVisible) }
    override fun showPasswordWarning(warning: String) = state("showPasswordWarning") { showPasswordWarning(warning) }
    override fun showPasswordSuggestion(suggestion: String) = state("showPasswordSuggestion") { showPasswordSuggestion(suggestion) }
    override fun showAuthBlockedError(seconds: Int?) = once("showAuthBlockedError") { showAuthBlockedError(seconds) }
    /**
     * breachResult is shared with showPasswordBreached and showPasswordNotBreached. For example,
     * showBreachCheckError followed by showPasswordNotBreached leaves showPasswordNotBreached as
     * the latest breach command.
     */
    override fun showBreachCheckError() = state("breachResult") { showBreachCheckError() }
    /**
     * Unlike the other error calls, this goes through state, and the message may be null.
     */
    override fun showErrorMessage(message: String?) = state("showErrorMessage") { showErrorMessage(message) }
    override fun showIntegrityCheckError() = once("showIntegrityCheckError") { showIntegrityCheckError() }
    override fun showIntroductoryOffer() = once("showIntroductoryOffer") { showIntroductoryOffer() }
    override fun showInvalidReCaptchaError(message: String) = once("showInvalidReCaptchaError") { showInvalidReCaptchaError(message) }
    override fun showNetworkError() = once("showNetworkError") { showNetworkError() }
    override fun showPasswordBreached() = state("breachResult") { showPasswordBreached() }
    override fun showPasswordNotBreached() = state("breachResult") { showPasswordNotBreached() }
    override fun showReCaptchaFailure() = once("showReCaptchaFailure") { showReCaptchaFailure() }
    override fun showUnexpectedError() = once("showUnexpectedError") { showUnexpectedError() }
    override fun showUserAlreadyExistsDialog() = once("showUserAlreadyExistsDialog") { showUserAlreadyExistsDialog() }
}
