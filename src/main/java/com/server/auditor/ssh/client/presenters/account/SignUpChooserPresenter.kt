/*
 * Presenter for the screen where a user picks how to sign up or sign in: with email, with Apple or
 * Google, or by skipping onboarding. Apple and Google success callbacks wrap the token and email
 * in an authentication model. They pass it to a Firebase detect-action request, and its result
 * decides whether the view navigates on, opens the link screen, or shows an error, warning or
 * cancel. The constructor flags for source, login flow and onboarding are passed on unchanged to
 * whichever screen opens next.
 */
package com.server.auditor.ssh.client.presenters.account

import config.ConfigManager
import android.content.Intent
import androidx.core.content.edit
import api.SingleSignOnApiRepository
import auth.FirebaseAuthenticator
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.account.AppleSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.GoogleSingleSignOnAuthentication
import firebase.FirebaseSignInHelper
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.SignUpChooserView

class SignUpChooserPresenter(
    private val source: Int,
    private val isLoginFlow: Boolean,
    private val isOnboarding: Boolean
) : MvpPresenter<SignUpChooserView>(), FirebaseSignInHelper.SignUpListenerContract {

    private val termiusStorage = TermiusStorage.getInstance()
    private val appStatistics = ConfigManager.getInstance()
    /**
     * Each presenter builds its own authenticator over a single sign-on repository, taking the
     * repository's dependencies from the AppComponents2 singleton.
     */
    private val firebaseAuthenticator =
        FirebaseAuthenticator(
            SingleSignOnApiRepository(
                AppComponents2.instance.apiKeyProvider,
                AppComponents2.instance.fixedExecutor,
                AppComponents2.instance.jsonConverter
            )
        )

    /**
     * The Firebase listener callbacks first hide any running progress and then report; a cancel
     * only hides it.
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
            viewState.showAuthWarning(message)
        }
    }

    override fun onFirebaseAuthCanceled() {
        presenterScope.launch { viewState.hideProgress() }
    }

    /**
     * Resets the view, then suspends on the detect-action request. hideProgress runs after
     * whichever branch matched, so the progress shown by the Apple or Google success handler is
     * cleared on every returned result.
     */
    private suspend fun requestFirebaseSingleSignOnDetectAction(authentication: FirebaseSingleSignOnAuthentication) {
        viewState.resetState()

        val firebaseToken = authentication.firebaseToken

        // On Success and LinkRequired the same authentication object is handed to the view. On
        // Error and Warning only the message from the result is shown.
        when (val authResult = firebaseAuthenticator.requestDetectAction(firebaseToken)) {
            FirebaseAuthenticator.AuthResult.Success -> {
                viewState.navigateToNextScreen(
                    source,
                    authentication,
                    isOnboarding,
                    isLoginFlow
                )
            }
            is FirebaseAuthenticator.AuthResult.LinkRequired -> {
                viewState.showLinkScreen(authentication)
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

        viewState.hideProgress()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initViews()

        val preferences = termiusStorage.insensitiveKeyValueRepository
        // A missing flag reads as false. The skip button shows only when the flag is false and
        // nobody is logged in: flag false and logged out shows it, while a stored true or a login
        // hides it.
        val welcomeScreenActive = preferences.getBoolean(WelcomeScreenPresenter.flowName, false)

        viewState.setSkipButtonVisible(!welcomeScreenActive && !termiusStorage.isLoggedIn())

        appStatistics.reportSignUpChooserScreenShown()
    }

    fun onBackButtonPressed() {
        presenterScope.launch { viewState.goBack() }
    }

    fun onSignInButtonClicked() {
        presenterScope.launch {
            viewState.openSignIn(source, isLoginFlow, isOnboarding)
        }
    }

    fun onContinueWithAppleButtonClicked() {
        presenterScope.launch {
            viewState.openAppleAuth()
        }
    }

    fun onContinueWithGoogleButtonClicked() {
        presenterScope.launch {
            viewState.openGoogleAuth()
        }
    }

    fun onAppleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            viewState.showProgress()
            val authentication = AppleSingleSignOnAuthentication(
                email,
                token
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
     * The Google path shows a Google-specific progress before the generic one; the Apple path
     * shows only the generic one.
     */
    override fun onGoogleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            viewState.showGoogleAuthProgress()
            viewState.showProgress()
            val googleAuth = GoogleSingleSignOnAuthentication(email, token)
            requestFirebaseSingleSignOnDetectAction(googleAuth)
        }
    }

    override fun onGoogleAuthFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(error)
        }
    }

    /**
     * Stores the flag under the same key onFirstViewAttach reads, so the skip button stays hidden
     * on later visits. It also sets the plan type to Free and reports the skip before onboarding
     * finishes.
     */
    fun onSkipOnboardingButtonClicked() {
        presenterScope.launch {
            val preferences = termiusStorage.insensitiveKeyValueRepository
            preferences.edit {
                putBoolean(WelcomeScreenPresenter.flowName, true)
            }
            termiusStorage.setUserPlanType("Free")
            appStatistics.reportOnboardingSkipped()

            viewState.finishOnboarding()
        }
    }

    /**
     * openEmailSignUp takes onboarding before login flow, the reverse of openSignIn, so keep the
     * argument order when editing either call.
     */
    fun onContinueWithEmailButtonClicked() {
        presenterScope.launch {
            viewState.openEmailSignUp(source, isOnboarding, isLoginFlow)
        }
    }

    /**
     * The Intent may be null and is handed to the view as is, after the view state is reset.
     */
    fun onSignOnWithGoogleDataReceived(data: Intent?) {
        presenterScope.launch {
            viewState.resetState()
            viewState.handleGoogleSignInData(data)
        }
    }

    fun onPrivacyPolicyLinkClicked() {
        presenterScope.launch { viewState.openPrivacyPolicy() }
    }

    fun onTermsOfServiceLinkClicked() {
        presenterScope.launch { viewState.openTermsOfService() }
    }
}
