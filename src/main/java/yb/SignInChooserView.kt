/*
 * Declares the calls a sign-in chooser screen receives: navigation, progress, error and warning
 * messages, starting Google or Apple sign-in, and handing back Google sign-in data.
 */
package yb

import android.content.Intent
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import moxy.MvpView

/** The sign-in chooser: Google, Apple, email or enterprise single sign-on. */
interface SignInChooserView : MvpView {
    fun initView()
    fun navigateBack()
    fun navigateToSignUp(mode: Int, allowSignUp: Boolean, isEnterprise: Boolean)
    fun handleGoogleAuthSuccess()
    fun handleSingleSignOnAuthSuccess()
    fun showProgress()
    fun hideProgress()
    fun showError(message: String)
    fun showNetworkError()
    fun showFirebaseWarning(message: String)
    fun showWarning(message: String)
    fun showAuthCanceled()
    fun navigateToEmailSignIn()
    fun navigateToEnterpriseSignIn()
    fun startGoogleSignIn()
    fun startAppleSignIn()
    /**
     * Takes isEnterprise before allowSignUp, the reverse of navigateToSignUp's parameter order, so
     * callers must match each signature.
     */
    fun navigateToLinkedSignIn(mode: Int, authentication: FirebaseSingleSignOnAuthentication, isEnterprise: Boolean, allowSignUp: Boolean)
    fun navigateToLinkAccount(authentication: FirebaseSingleSignOnAuthentication)
    /**
     * The Intent may be null.
     */
    fun handleGoogleSignInData(data: Intent?)
}
