/*
 * Lists the calls the change-password presenter makes on its screen. These are setters that
 * enable, show or fill fields, buttons, warnings and progress; the breach check's three outcomes;
 * the messages for a failed change request; and one-off events such as success, going back and
 * showOtpError. ChangePasswordViewState decides which calls are kept and replayed.
 */
package views

import moxy.MvpView

/** The change-password screen: old and new password, the new one's strength and breach check. */
interface ChangePasswordView : MvpView {
    fun clearFields()
    fun goBack()
    fun showInitialState()
    fun showLoading()
    fun hideLoading()
    fun setAttempts(attempts: Int)
    fun setCheckEnabled(enabled: Boolean)
    fun setControlsEnabled(enabled: Boolean)
    fun setOldPasswordError(error: String?)
    fun setPasswordErrorVisible(visible: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun setSubmitEnabled(enabled: Boolean)
    fun setWarningOneVisible(visible: Boolean)
    fun setWarningTwoVisible(visible: Boolean)
    fun showPasswordError(error: String)
    fun showWarningOne(warning: String)
    fun showWarningTwo(warning: String)
    fun showBadRequest()
    fun showBlocked()
    fun showBreachCheckFailed()
    fun showError(message: String)
    fun showHowDoWeKnow()
    fun showNetworkError()
    fun showOtpError(oldPassword: String, newPassword: String)
    fun showPasswordBreached()
    fun showPasswordChangeFailed()
    fun showPasswordNotBreached()
    fun showSuccess()
    fun showThrottled(timeout: Int)
    fun showUnexpectedError()
}
