/*
 * Declares what the sign-up chooser's presenter can tell its screen. It covers set-up, the skip
 * button, and starting Apple, Google or email sign-up or sign-in. It also covers handling the
 * Google result, progress, next-step and link screens, messages, finishing onboarding and the
 * legal pages. There are no strategy annotations; SignUpChooserViewState picks them.
 */
package views

import android.content.Intent
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import moxy.MvpView

/** The sign-up chooser, the login flow's first screen: Google, Apple or email, or on to sign in. */
interface SignUpChooserView : MvpView {
    fun initViews()
    fun setSkipButtonVisible(visible: Boolean)
    fun goBack()
    /**
     * isLoginFlow comes before isOnboarding here, the reverse of openEmailSignUp.
     */
    fun openSignIn(source: Int, isLoginFlow: Boolean, isOnboarding: Boolean)
    fun openAppleAuth()
    fun openGoogleAuth()
    fun openEmailSignUp(source: Int, isOnboarding: Boolean, isLoginFlow: Boolean)
    fun handleGoogleSignInData(data: Intent?)
    fun showGoogleAuthProgress()
    fun showProgress()
    fun hideProgress()
    fun resetState()
    fun navigateToNextScreen(source: Int, authentication: FirebaseSingleSignOnAuthentication, isOnboarding: Boolean, isLoginFlow: Boolean)
    fun showLinkScreen(authentication: FirebaseSingleSignOnAuthentication)
    fun showNetworkError()
    fun showAuthWarning(message: String)
    fun showError(message: String)
    fun showWarning(message: String)
    fun showAuthCanceled()
    fun finishOnboarding()
    fun openPrivacyPolicy()
    fun openTermsOfService()
}
