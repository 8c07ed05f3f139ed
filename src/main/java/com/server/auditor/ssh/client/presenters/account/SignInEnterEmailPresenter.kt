/*
 * Keeps the email typed on the sign-in screen and, on continue, validates it and opens the
 * password screen with it. Edits store trimmed text and clear the error, and continue checks
 * whatever the last edit stored.
 */
package com.server.auditor.ssh.client.presenters.account

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import se.EmailValidator
import views.SignInEnterEmailView

class SignInEnterEmailPresenter : MvpPresenter<SignInEnterEmailView>() {

    private var email = String()

    private val validator = EmailValidator()

    override fun attachView(view: SignInEnterEmailView?) {
        super.attachView(view)
        viewState.setupViews()
    }

    fun onEmailChanged(rawEmail: String) {
        presenterScope.launch {
            this@SignInEnterEmailPresenter.email = rawEmail.trim()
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
            val validationResult = validator.validate(email)
            // Called for valid and invalid results alike, so the error shown always comes from
            // this check.
            viewState.setEmailError(validationResult.errorMessage)
            if (validationResult.isValid) {
                viewState.showProgress()
                viewState.openPasswordScreen(EmailAuthentication(email))
            }
        }
    }

}
