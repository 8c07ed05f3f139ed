/*
 * Handles the sign-up email screen: it stores trimmed edits, validates on continue and passes the
 * address with the flow settings to the next step. It also routes to sign-in, the legal pages and
 * back, and lets the user skip onboarding. Every handler runs in presenterScope, and its view
 * commands go through Moxy's view state.
 */
package com.server.auditor.ssh.client.presenters.account

import androidx.core.content.edit
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import se.EmailValidator
import views.SignUpEnterEmailView

/**
 * The three constructor values are only forwarded. openSignIn receives showLogin before
 * showWelcome, which is the opposite order from openNextStep.
 */
class SignUpEnterEmailPresenter constructor(
    private val flowMode: Int,
    private val showWelcome: Boolean,
    private val showLogin: Boolean
) : MvpPresenter<SignUpEnterEmailView>() {

    private val termiusStorage = TermiusStorage.getInstance()
    private val subscriptionManager = ConfigManager.getInstance()
    private val emailValidator = EmailValidator()

    private var email = String()

    override fun attachView(view: SignUpEnterEmailView?) {
        super.attachView(view)
        viewState.setupViews()
    }

    fun onEmailChanged(rawEmail: String) {
        presenterScope.launch {
            this@SignUpEnterEmailPresenter.email = rawEmail.trim()
            viewState.setEmailError(null)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setupStartState()
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            val validationResult = emailValidator.validate(email)
            // Called for every result, so a new check replaces any earlier error message.
            viewState.setEmailError(validationResult.errorMessage)
            if (validationResult.isValid) {
                val emailAuth = EmailAuthentication(email = email)
                viewState.openNextStep(flowMode, emailAuth, showWelcome, showLogin)
            }
        }
    }

    fun onPrivacyPolicyLinkClicked() {
        presenterScope.launch {
            viewState.openPrivacyPolicy()
        }
    }

    fun onSignInButtonClicked() {
        presenterScope.launch {
            viewState.openSignIn(flowMode, showLogin, showWelcome)
        }
    }

    /**
     * Marks the welcome flow as finished under WelcomeScreenPresenter.flowName, sets the plan type
     * to "Free" and reports the skip before closing, so all three are done by the time the screen
     * goes away.
     */
    fun onSkipOnboardingButtonClicked() {
        presenterScope.launch {
            val preferences = termiusStorage.getInsensitiveKeyValueRepository()
            preferences.edit {
                putBoolean(WelcomeScreenPresenter.flowName, true)
            }
            termiusStorage.setUserPlanType("Free")
            subscriptionManager.reportOnboardingSkipped()
            viewState.closeScreen()
        }
    }

    fun onTermsOfServiceLinkClicked() {
        presenterScope.launch {
            viewState.openTermsOfService()
        }
    }

}
