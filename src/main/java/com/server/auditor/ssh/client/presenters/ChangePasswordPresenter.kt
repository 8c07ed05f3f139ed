/*
 * Drives a change-password screen: it keeps the old and new passwords as byte arrays, re-measures
 * strength on every edit, runs an optional breach check, and submits through PasswordChangeHelper.
 * Text input flows through encodePassword into the two arrays; requestPasswordStrengthMeasure then
 * sets failedAttempts, which isFormValid reads to gate the check and submit buttons. Strength and
 * breach work run as separate presenterScope jobs, and each new request cancels the older ones so
 * stale results never reach the view. Server outcomes return through the Callbacks overrides,
 * which each hide the loading state first. clearPasswords zero-fills both arrays on back, success,
 * OTP error and destroy.
 */
package com.server.auditor.ssh.client.presenters

import android.text.Editable
import app.utils.asyncOnlineChecker
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import config.ConfigManager
import breachapi.BreachCheckApi
import moxy.MvpPresenter
import moxy.presenterScope
import nc.HexUtils
import passwordchange.PasswordChangeHelper
import passwordcheck.BreachChecker
import passwordcheck.PasswordStrengthChecker
import validation.PasswordValidator
import views.ChangePasswordView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChangePasswordPresenter : MvpPresenter<ChangePasswordView>(), PasswordChangeHelper.Callbacks {

    private var oldPassword = ByteArray(0)
    private var newPassword = ByteArray(0)
    private var failedAttempts = 0

    /**
     * Read once at construction; with no apiKey it becomes an empty string, which the strength
     * measure later drops as blank.
     */
    private val username = TermiusStorage.getInstance().apiKey?.username.orEmpty()
    private val validator = PasswordValidator()
    private val strengthChecker = PasswordStrengthChecker()
    private val breachChecker = kotlin.run {
        BreachChecker(BreachCheckApi(AppComponents2.instance.fixedExecutor), ConfigManager.getInstance())
    }
    /**
     * The helper reports back to this presenter through the Callbacks overrides below.
     */
    private val passwordChangeHelper = PasswordChangeHelper(this)

    /**
     * Held so that a later request can cancel an unfinished check before it updates the view.
     */
    private var breachJob: Job? = null
    private var strengthJob: Job? = null

    /**
     * Zero-fills the arrays in place, so anything that needs their text must copy it before this
     * call.
     */
    private fun clearPasswords() {
        viewState.clearFields()
        oldPassword.fill(0)
        newPassword.fill(0)
    }

    // Turns the stored hex bytes back into the plain password text.
    private fun decodePassword(bytes: ByteArray): String = String(HexUtils.toChars(String(bytes, Charsets.UTF_8)))

    // Converts the entered text to hex bytes, wiping every intermediate buffer.
    private fun encodePassword(editable: Editable?): ByteArray {
        // Whitespace-only input is treated like no input and yields an empty array.
        if (editable == null || editable.isBlank()) {
            return ByteArray(0)
        }
        // The characters are copied out of the Editable into a char array rather than built into a
        // String.
        val chars = CharArray(editable.length)
        editable.getChars(0, editable.length, chars, 0)
        val bytes = HexUtils.toBytes(chars)
        chars.fill('\u0000')
        val hex = HexUtils.toHexChars(bytes)
        bytes.fill(0)
        val encodedBytes = HexUtils.toBytes(hex)
        hex.fill('\u0000')
        return encodedBytes
    }

    /**
     * All three conditions must hold. For example, with both passwords valid, failedAttempts 2
     * gives false and 3 gives true.
     */
    private fun isFormValid(): Boolean {
        val oldPasswordValid = validator.validate(oldPassword).isValid
        val newPasswordValid = validator.validate(newPassword).isValid
        return oldPasswordValid && newPasswordValid && attemptsExceeded()
    }

    private fun attemptsExceeded(): Boolean = failedAttempts >= 3

    private fun requestPasswordBreachCheck() {
        // Cancels an earlier breach check so only the latest result is shown.
        breachJob?.cancel()
        breachJob = presenterScope.launch {
            viewState.setControlsEnabled(false)
            viewState.setPasswordErrorVisible(false)
            viewState.setWarningOneVisible(false)
            viewState.setWarningTwoVisible(false)
            viewState.setSubmitEnabled(false)
            viewState.setProgressVisible(true)
            // Safe re-enables the controls and recomputes submit. Failed re-enables the controls
            // but leaves submit disabled. Breached and Compromised only show the message, so
            // controls and submit stay disabled as set above.
            when (breachChecker.check(newPassword)) {
                BreachChecker.Result.Safe -> {
                    // failedAttempts keeps the value from the last strength measure, so submit
                    // follows isFormValid() again.
                    viewState.setAttempts(failedAttempts)
                    viewState.setCheckEnabled(false)
                    viewState.showPasswordNotBreached()
                    viewState.setControlsEnabled(true)
                    viewState.setSubmitEnabled(isFormValid())
                }
                BreachChecker.Result.Failed -> {
                    viewState.showBreachCheckFailed()
                    viewState.setControlsEnabled(true)
                }
                BreachChecker.Result.Breached,
                BreachChecker.Result.Compromised -> viewState.showPasswordBreached()
            }
            // Runs after every branch, so the progress indicator is hidden whatever the result.
            viewState.setProgressVisible(false)
        }
    }

    override fun onDestroy() {
        // Passwords are wiped and pending requests cancelled before the base class tears down the
        // scope.
        clearPasswords()
        passwordChangeHelper.cancel()
        super.onDestroy()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showInitialState()
    }

    fun onBackPressed() {
        presenterScope.launch {
            clearPasswords()
            viewState.goBack()
        }
    }

    fun onChangePasswordButtonClicked() {
        presenterScope.launch {
            // Guards against submits that bypass the button state.
            if (!isFormValid()) return@launch
            asyncOnlineChecker {
                if (it) {
                    viewState.showLoading()
                    // The helper takes the new password first, then the old one; the third
                    // argument is null.
                    passwordChangeHelper.changePassword(newPassword, oldPassword, null)
                } else {
                    viewState.showNetworkError()
                }
            }
        }
    }

    fun onCheckPasswordBreachButtonClicked() {
        presenterScope.launch {
            requestPasswordBreachCheck()
        }
    }

    fun onHowDoWeKnowButtonClicked() {
        presenterScope.launch {
            viewState.showHowDoWeKnow()
        }
    }

    fun onNewPasswordEntered(editable: Editable?) {
        presenterScope.launch {
            newPassword = encodePassword(editable)
            requestPasswordStrengthMeasure()
        }
    }

    fun onOldPasswordEntered(editable: Editable?) {
        presenterScope.launch {
            // The old-password error is cleared on each edit. The old password also feeds the
            // strength measure, so that measure is rerun too.
            viewState.setOldPasswordError(null)
            oldPassword = encodePassword(editable)
            requestPasswordStrengthMeasure()
        }
    }

    private fun requestPasswordStrengthMeasure() {
        // A new password edit makes any running breach result stale, so both jobs are cancelled.
        breachJob?.cancel()
        strengthJob?.cancel()
        strengthJob = presenterScope.launch {
            viewState.setControlsEnabled(false)
            viewState.setProgressVisible(false)
            // The decoded old password and the username are passed as user inputs; blank entries
            // are removed. For example, with no username and an empty old field, the list is
            // empty.
            val oldPassword = decodePassword(oldPassword)
            val userInput = listOf(username, oldPassword).filterNot { it.isBlank() }
            val result = strengthChecker.measure(newPassword, userInput)
            // The fields are typed in again once the password is measured.
            viewState.setControlsEnabled(true)
            // This value feeds isFormValid, and so the check button and the later breach-result
            // handling.
            failedAttempts = result.attempts
            viewState.setAttempts(failedAttempts)
            viewState.setCheckEnabled(isFormValid())

            // Only the first error and the first two warnings are shown. With one warning, warning
            // one is shown and warning two is hidden.
            val firstError = result.errors.firstOrNull()
            val firstWarning = result.warnings.getOrNull(0)
            val secondWarning = result.warnings.getOrNull(1)

            firstError?.let { viewState.showPasswordError(it) }
            viewState.setPasswordErrorVisible(firstError != null)

            if (firstWarning != null) {
                viewState.showWarningOne(firstWarning)
            }
            if (secondWarning != null) {
                viewState.showWarningTwo(secondWarning)
            }
            viewState.setWarningOneVisible(firstWarning != null)
            viewState.setWarningTwoVisible(secondWarning != null)

            // Unlike isFormValid, this does not consult the validator. It needs no errors, no
            // warnings and at least 3 attempts.
            val changePasswordAvailable = result.errors.isEmpty() && result.warnings.isEmpty() && attemptsExceeded()
            viewState.setSubmitEnabled(changePasswordAvailable)
        }
    }

    override fun onChangePasswordBadRequest() {
        presenterScope.launch {
            viewState.hideLoading()
            viewState.showBadRequest()
        }
    }

    override fun onChangePasswordBlocked() {
        presenterScope.launch {
            viewState.hideLoading()
            viewState.showBlocked()
        }
    }

    override fun onChangePasswordError() {
        presenterScope.launch {
            viewState.hideLoading()
            viewState.showPasswordChangeFailed()
        }
    }

    /**
     * An empty message falls back to the generic failure screen.
     */
    override fun onChangePasswordFailed(errorMessage: String) {
        presenterScope.launch {
            viewState.hideLoading()
            if (errorMessage.isEmpty()) {
                viewState.showPasswordChangeFailed()
            } else {
                viewState.showError(errorMessage)
            }
        }
    }

    override fun onChangePasswordNetworkError() {
        presenterScope.launch {
            viewState.hideLoading()
            viewState.showNetworkError()
        }
    }

    override fun onChangePasswordOTPError(errorMessage: String) {
        presenterScope.launch {
            viewState.hideLoading()
            // Copied to strings before clearPasswords zero-fills the arrays; the view receives
            // those copies.
            val oldPassword = String(oldPassword, Charsets.UTF_8)
            val newPassword = String(newPassword, Charsets.UTF_8)
            viewState.showOtpError(oldPassword, newPassword)
            clearPasswords()
        }
    }

    override fun onChangePasswordSuccessfully() {
        presenterScope.launch {
            viewState.hideLoading()
            // The arrays are wiped before the success screen is shown.
            clearPasswords()
            viewState.showSuccess()
        }
    }

    override fun onChangePasswordThrottled(timeout: Int) {
        presenterScope.launch {
            viewState.hideLoading()
            // The timeout is passed to the view unchanged.
            viewState.showThrottled(timeout)
        }
    }

    override fun onChangePasswordUnexpectedError() {
        presenterScope.launch {
            viewState.hideLoading()
            viewState.showUnexpectedError()
        }
    }

    companion object
}
