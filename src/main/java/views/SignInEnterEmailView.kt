/*
 * Declares the sign-in email step's screen calls: set-up, a nullable email error, progress, going
 * back and opening the password step.
 */
package views

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import errors.InputError
import moxy.MvpView

/** The sign-in's email step. */
interface SignInEnterEmailView : MvpView {
    fun setupViews()
    fun setupStartState()
    fun setEmailError(error: InputError?)
    fun navigateBack()
    fun showProgress()
    fun openPasswordScreen(authentication: EmailAuthentication)
}
