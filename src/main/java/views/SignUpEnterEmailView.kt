/*
 * Declares the sign-up email step's screen calls. openNextStep takes showWelcome before showLogin,
 * while openSignIn takes showLogin before showWelcome.
 */
package views

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import errors.InputError
import moxy.MvpView

/** The sign-up's email step. */
interface SignUpEnterEmailView : MvpView {
    fun setupViews()
    fun setupStartState()
    fun setEmailError(error: InputError?)
    fun navigateBack()
    fun openNextStep(flowMode: Int, authentication: EmailAuthentication, showWelcome: Boolean, showLogin: Boolean)
    fun openSignIn(flowMode: Int, showLogin: Boolean, showWelcome: Boolean)
    fun openPrivacyPolicy()
    fun openTermsOfService()
    fun closeScreen()
}
