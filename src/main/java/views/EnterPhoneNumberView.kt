/*
 * Declares the phone number step's calls: setup, toggling progress, success, three kinds of error
 * message, and going back.
 */
package views

import moxy.MvpView

/** The two-factor setup's phone number step. */
interface EnterPhoneNumberView : MvpView {
    fun initView()
    fun showProgress()
    fun hideProgress()
    fun showRegistrationSuccess()
    fun showErrorMessage(message: String)
    fun showNetworkError()
    fun showUnexpectedError()
    fun navigateBack()
}
