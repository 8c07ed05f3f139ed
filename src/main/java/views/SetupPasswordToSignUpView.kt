/*
 * Lists what the sign-up password step's presenter can tell its screen: progress, password
 * strength, warning and suggestion text, breach-check controls and results, integrity and
 * reCAPTCHA checks, errors and navigation. The methods carry no strategy annotations;
 * SetupPasswordToSignUpViewState chooses state or once for each.
 */
package views

import moxy.MvpView

/** The password step of the sign-up: the new account's master password, its strength and breach check. */
interface SetupPasswordToSignUpView : MvpView {
    fun initView()
    fun onViewAttached()
    fun showProgress()
    fun hideProgress()
    fun clearPasswordInput()
    fun finishSignUp(resultCode: Int)
    fun navigateBack()
    fun navigateToSignIn(actionType: Int, isPromoFlow: Boolean, isTrialRequested: Boolean)
    fun requestPlayIntegrityToken(nonce: String)
    fun setBreachCheckButtonVisible(isVisible: Boolean)
    fun setBreachCheckProgressVisible(isVisible: Boolean)
    fun setContinueButtonEnabled(isEnabled: Boolean)
    /**
     * score is forwarded as given; no range is checked at this level.
     */
    fun setPasswordStrength(score: Int)
    fun setPasswordSuggestionVisible(isVisible: Boolean)
    fun setPasswordWarningVisible(isVisible: Boolean)
    fun showPasswordWarning(warning: String)
    fun showPasswordSuggestion(suggestion: String)
    /**
     * seconds is nullable, so callers may leave the wait out.
     */
    fun showAuthBlockedError(seconds: Int?)
    fun showBreachCheckError()
    fun showErrorMessage(message: String?)
    fun showIntegrityCheckError()
    fun showIntroductoryOffer()
    fun showInvalidReCaptchaError(message: String)
    fun showNetworkError()
    fun showPasswordBreached()
    fun showPasswordNotBreached()
    fun showReCaptchaFailure()
    fun showUnexpectedError()
    fun showUserAlreadyExistsDialog()
}
