/*
 * Forwards the change-email screen's calls into CommandViewState. Progress and the current email
 * go through state, with one progress tag shared by show and hide. Clearing, the keyboard,
 * closing, success, the TOTP dialog and the field errors go through once.
 */
package xb

import views.CommandViewState

/** Moxy view state of [ChangeEmailView]. */
class ChangeEmailViewState : CommandViewState<ChangeEmailView>(), ChangeEmailView {
    override fun showProgress() = state("progress") { showProgress() }
    override fun hideProgress() = state("progress") { hideProgress() }
    override fun clearCurrentEmail() = once("clearCurrentEmail") { clearCurrentEmail() }
    override fun showCurrentEmail(email: String) = state("showCurrentEmail") { showCurrentEmail(email) }
    override fun hideKeyboard() = once("hideKeyboard") { hideKeyboard() }
    override fun closeScreen() = once("closeScreen") { closeScreen() }
    override fun showUsernameChangeSuccess() = once("showUsernameChangeSuccess") { showUsernameChangeSuccess() }
    /**
     * email and password are captured in the lambda as passed and reach the view unchanged.
     */
    override fun showUsernameTotpDialog(email: String, password: String) = once("showUsernameTotpDialog") { showUsernameTotpDialog(email, password) }
    override fun showEmailError(message: String) = once("showEmailError") { showEmailError(message) }
    override fun showPasswordError(message: String) = once("showPasswordError") { showPasswordError(message) }
}
