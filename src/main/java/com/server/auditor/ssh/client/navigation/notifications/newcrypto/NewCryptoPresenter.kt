/*
 * The contract between the new-crypto flow's two step fragments and the presenter they share.
 * NewCryptoViewModel implements it. Each fragment reports its view's creation and destruction and
 * the user's input through the on* methods. The presenter pushes state back through View. Because
 * a step's View is held only between its Created and Destroyed calls, the presenter keeps the
 * flow's state itself and draws it again on a fresh view.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.text.Editable

/**
 * The new-crypto flow's presenter, shared by its two steps: the password step
 * (NewCryptoEnterPasswordFragment) and the forgot-password step (NewCryptoForgotPasswordFragment).
 */
interface NewCryptoPresenter {

    /**
     * What the presenter asks of a step. Each step implements only the calls it shows; the rest do
     * nothing.
     */
    interface View {
        fun initViews() {}
        fun updateContinueButtonState(isEnabled: Boolean) {}
        fun updateBackButtonState(isEnabled: Boolean) {}
        fun updatePasswordFieldState(isEnabled: Boolean) {}
        fun preFillPassword(password: String) {}
        fun showNetworkError() {}
        fun showUnexpectedError() {}
        fun hideError() {}
        fun showError(errorMessage: String) {}
        /**
         * The seconds come from the "time_remaining" field of a throttled answer, or null when the
         * answer has none.
         */
        fun showThrottlingError(seconds: Int?) {}
        fun updateProgressSectionVisibility(isVisible: Boolean) {}
        fun updateForgotButtonState(isEnabled: Boolean) {}
        fun focusInputAndTriggerKeyboard() {}
        /**
         * Used when sending the code failed; the message is the server's detail or the network
         * error text.
         */
        fun updateCodeErrorMessageCanRetry(message: String) {}
        fun updatePasswordStrengthScore(score: Int) {}
        fun updatePasswordStrengthWarningVisibility(isVisible: Boolean) {}
        fun setPasswordStrengthWarning(warning: String) {}
        fun updatePasswordStrengthFirstSuggestionVisibility(isVisible: Boolean) {}
        fun setPasswordStrengthFirstSuggestion(suggestion: String) {}
        fun updatePasswordStrengthSecondSuggestionVisibility(isVisible: Boolean) {}
        fun setPasswordStrengthSecondSuggestion(suggestion: String) {}
        fun updateNewCryptoMigrationProgressVisibility(isVisible: Boolean) {}
        fun updateInputFieldsState(isEnable: Boolean) {}
        fun preFillCode(code: String) {}
        /**
         * Asked for when the code field's text has spaces around it; the field is expected to take
         * the trimmed text.
         */
        fun updateVerificationCodeAfterTrim(trimmedCode: String) {}
        fun showCodeCanResend() {}
        fun showInvalidCodeResendAvailable() {}
        fun showExpiredCodeResendAvailable() {}
        /**
         * Seconds left before a new code may be requested; the view model counts them down once a
         * second.
         */
        fun showInvalidCodeResendNotYetAvailable(resendTime: Int) {}
        fun updateTimeUntilCodeResend(resendTime: Int) {}
        fun showCodeStatus() {}
        fun hideCodeStatus() {}
        fun markCodeStatusError() {}
        fun markCodeStatusInfo() {}
        /**
         * Null clears the field's error.
         */
        fun updatePasswordFieldError(error: String?) {}
        fun showSendingCodeProgress() {}
        fun hideSendingCodeProgress() {}
        fun updateCheckPasswordBreachProgressVisibility(isVisible: Boolean) {}
        fun updateCheckPasswordBreachButtonVisibility(shouldShow: Boolean) {}
        fun updateHowDoWeKnowVisibility(isVisible: Boolean) {}
        fun showUnableToCheckPasswordBreachMessage() {}
        fun showPasswordNotBreachedMessage() {}
        fun showPasswordWasBreachedMessage() {}
    }

    /**
     * Between a step's Created and Destroyed calls the presenter holds its view; calls at other
     * times reach no view.
     */
    fun onEnterPasswordViewCreated(view: View)
    fun onEnterPasswordViewDestroyed()
    fun onEnterPasswordBack()
    /**
     * Serves both steps; the password it updates depends on which step is on show.
     */
    fun onPasswordChanged(editable: Editable?)
    fun onContinueWithPassword()
    fun onForgotPasswordClick()
    fun onForgotPasswordViewCreated(view: View)
    fun onForgotPasswordViewDestroyed()
    fun onResendCodeClick()
    /**
     * onCodeEdit stores the trimmed code, and onCodeCheck decides whether the text is checked with
     * the server.
     */
    fun onCodeEdit(code: String)
    fun onCodeCheck(code: String)
    fun onForgotPasswordBack()
    fun onContinueWithNewPassword()
    /**
     * Checks the new password against a breach service; a breached result keeps Continue disabled
     * until the password changes.
     */
    fun onCheckPasswordBreachButtonClicked()
    fun onHowDoWeKnowButtonClicked()
}
