/*
 * Runs the sign-in chooser screen by turning button taps into view navigation and turning the
 * results of Google, Apple and Firebase sign-in into view updates. Each click and auth-result
 * handler launches a coroutine in presenterScope, so view commands are tied to the presenter's
 * lifecycle. A successful Google or Apple sign-in is wrapped in an authentication object, and its
 * Firebase token goes to FirebaseAuthenticator.requestDetectAction. The AuthResult that comes back
 * selects linked sign-in, account linking, or an error, warning or cancel message. The constructor
 * flags mode, allowSignUp and isEnterprise are only passed through to navigation calls.
 */
package com.server.auditor.ssh.client.presenters.account

import android.content.Intent
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.models.account.AppleSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.GoogleSingleSignOnAuthentication
import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import api.SingleSignOnApiRepository
import firebase.FirebaseSignInHelper
import auth.FirebaseAuthenticator
import yb.SignInChooserView

class SignInChooserPresenter(
    private val mode: Int,
    private val allowSignUp: Boolean,
    private val isEnterprise: Boolean
) : MvpPresenter<SignInChooserView>(), FirebaseSignInHelper.SignUpListenerContract {

    /**
     * ConfigManager singleton, used here only to record that the chooser was shown and that the
     * enterprise option was tapped.
     */
    private val sessionHelper = ConfigManager.getInstance()
    /**
     * Built once per presenter from AppComponents2 dependencies; only
     * requestFirebaseSingleSignOnDetectAction uses it.
     */
    private val singleSignOn = FirebaseAuthenticator(
        SingleSignOnApiRepository(
            AppComponents2.instance.apiKeyProvider,
            AppComponents2.instance.fixedExecutor,
            AppComponents2.instance.jsonConverter
        )
    )

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    /**
     * apply runs after the base class has finished, so the view is initialised and the
     * chooser-shown event is recorded once, on the first attach.
     */
    override fun onFirstViewAttach(): Unit = super.onFirstViewAttach().apply {
        viewState.initView()
        sessionHelper.onSignInChooserShown()
    }

    fun onSignUpButtonClicked() {
        presenterScope.launch {
            viewState.navigateToSignUp(mode, allowSignUp, isEnterprise)
        }
    }

    override fun onGoogleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            // Only the Google path calls handleGoogleAuthSuccess; both the Google and Apple paths
            // call the shared single-sign-on success handler.
            viewState.handleGoogleAuthSuccess()
            viewState.handleSingleSignOnAuthSuccess()
            val authentication = GoogleSingleSignOnAuthentication(
                email = email,
                accessToken = token
            )

            requestFirebaseSingleSignOnDetectAction(authentication)
        }
    }

    /**
     * Hides the progress that onSignOnWithGoogleDataReceived showed before it handed the result to
     * the view.
     */
    override fun onGoogleAuthFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(error)
        }
    }

    fun onAppleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            viewState.handleSingleSignOnAuthSuccess()
            val authentication = AppleSingleSignOnAuthentication(
                email = email,
                accessToken = token
            )

            requestFirebaseSingleSignOnDetectAction(authentication)
        }
    }

    fun onAppleAuthFailed(error: String) {
        presenterScope.launch {
            viewState.showError(error)
        }
    }

    /**
     * The Firebase listener callbacks hide progress before they show their message, so the spinner
     * does not stay up after a failure.
     */
    override fun onFirebaseNetworkErrorOccurred() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    override fun onFirebaseAuthWarning(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showFirebaseWarning(message)
        }
    }

    override fun onFirebaseAuthCanceled() {
        presenterScope.launch {
            viewState.hideProgress()
        }
    }

    fun onContinueWithEmailButtonClicked() {
        presenterScope.launch {
            viewState.navigateToEmailSignIn()
        }
    }

    fun onContinueWithEnterpriseButtonClicked() {
        presenterScope.launch {
            sessionHelper.onContinueWithEnterpriseClicked()
            viewState.navigateToEnterpriseSignIn()
        }
    }

    fun onContinueWithGoogleButtonClicked() {
        presenterScope.launch {
            viewState.startGoogleSignIn()
        }
    }

    fun onContinueWithAppleButtonClicked() {
        presenterScope.launch {
            viewState.startAppleSignIn()
        }
    }

    // Asks the backend what to do with the Firebase token and routes the view accordingly.
    private suspend fun requestFirebaseSingleSignOnDetectAction(authenticator: FirebaseSingleSignOnAuthentication) {
        viewState.showProgress()
        // Reading the token through the shared FirebaseSingleSignOnAuthentication type lets Google
        // and Apple results take the same detect-action path.
        val token = authenticator.firebaseToken
        // The when checks Success and Canceled by equality because they carry no data. It
        // type-checks the other results so it can read their message.
        when (val authResult = singleSignOn.requestDetectAction(token)) {
            FirebaseAuthenticator.AuthResult.Success -> {
                // The argument order here is mode, authenticator, isEnterprise, allowSignUp, which
                // differs from the order navigateToSignUp uses.
                viewState.navigateToLinkedSignIn(mode, authenticator, isEnterprise, allowSignUp)
            }
            is FirebaseAuthenticator.AuthResult.LinkRequired -> {
                viewState.navigateToLinkAccount(authenticator)
            }
            is FirebaseAuthenticator.AuthResult.Error -> {
                viewState.showError(authResult.message)
            }
            is FirebaseAuthenticator.AuthResult.Warning -> {
                viewState.showWarning(authResult.message)
            }
            FirebaseAuthenticator.AuthResult.Canceled -> {
                viewState.showAuthCanceled()
            }
        }
        // Runs after whichever branch was taken, including the navigation branches, so progress is
        // cleared on every returned result.
        viewState.hideProgress()
    }

    /**
     * data may be null and is passed to the view unchanged. Progress is shown first and cleared
     * later by the failure, Firebase or detect-action handlers.
     */
    fun onSignOnWithGoogleDataReceived(data: Intent?) {
        presenterScope.launch {
            viewState.showProgress()
            viewState.handleGoogleSignInData(data)
        }
    }
}
