package xb

import moxy.MvpView

/** The change-email screen: the current email, a new email and the account's password. */
interface ChangeEmailView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun clearCurrentEmail()
    fun showCurrentEmail(email: String)
    fun hideKeyboard()
    fun closeScreen()
    fun showUsernameChangeSuccess()
    fun showUsernameTotpDialog(email: String, password: String)
    fun showEmailError(message: String)
    fun showPasswordError(message: String)
}
