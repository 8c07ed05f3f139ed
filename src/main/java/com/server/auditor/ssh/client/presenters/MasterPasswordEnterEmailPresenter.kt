/*
 * Runs the email-entry step of a sign-in flow. It keeps the typed email, checks it when Continue
 * is pressed, and then either sends an EmailAuthentication to the password screen or, if
 * ssoRepository reports enterprise SSO as enabled, starts a two-step SSO exchange. In that
 * exchange, ssoInteractor first returns a URL that the view opens in a web view. The view then
 * hands back a token through onEnterpriseSsoDataReceived, and a successful domain-token callback
 * navigates with EnterpriseSingleSignOnAuthentication. The presenter is the interactor's callback,
 * and each failure callback hides the progress dialog before it shows an error.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.ValidationResult
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import app.utils.asyncOnlineChecker
import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import ng.SsoAuthUrlSource
import ng.SsoRepository
import ng.SsoTokenSource
import logging.Logger
import se.EmailValidator
import te.SsoInteractor
import errors.InputError
import views.MasterPasswordEnterEmailView

/**
 * The email is mutable: onEmailChanged overwrites it, and attachView writes its current value back
 * into the field each time a view attaches.
 */
class MasterPasswordEnterEmailPresenter(private var email: String) :
    MvpPresenter<MasterPasswordEnterEmailView>(), SsoInteractor.SsoCheckCallback {
    private val ssoAuthenticator: EmailValidator = EmailValidator()
    private val termiusStorage: TermiusStorage = TermiusStorage.getInstance()
    private val biometricManager: ConfigManager = ConfigManager.getInstance()
    private val ssoRepository: SsoRepository = SsoRepository(termiusStorage)
    /**
     * Passing this as the callback routes every SsoInteractor result into the override methods of
     * this class.
     */
    private val ssoInteractor: SsoInteractor = AppComponents2.instance.let {
        SsoInteractor(
            SsoTokenSource(it.apiKeyProvider, it.fixedExecutor, it.jsonConverter),
            SsoAuthUrlSource(it.apiKeyProvider, it.fixedExecutor, it.jsonConverter),
            this
        )
    }

    /**
     * Biometrics are stopped before the online check. The progress dialog opens only when online,
     * and one of the SSO callbacks later hides it; offline, no request is sent.
     */
    private fun requestEnterpriseSingleSignOnAuthUrl() {
        biometricManager.stopBiometrics()
        asyncOnlineChecker { isOnline ->
            if (isOnline) {
                viewState.showProgressDialog()
                presenterScope.launch { ssoInteractor.requestSsoAuthUrl(email); }
            } else {
                viewState.showNetworkError()
            }
        }
    }

    private fun configureBiometrics() {
        if (termiusStorage.isBiometricEnabled) {
            biometricManager.enableBiometrics()
        } else {
            biometricManager.disableBiometrics()
        }
    }

    override fun onSuccessDomainSsoAuthUrl(url: String) {
        // Each interactor callback issues its view commands inside presenterScope.launch instead
        // of calling the view directly.
        presenterScope.launch {
            viewState.showEnterpriseSingleSignOnWebView(url);
        }
    }

    override fun attachView(view: MasterPasswordEnterEmailView?) {
        super.attachView(view)
        viewState.updateEmailField(email);
        viewState.showKeyboard()
    }

    /**
     * No new progress dialog is shown here, because the one opened for the URL request stays up
     * until a domain-token callback hides it.
     */
    fun onEnterpriseSsoDataReceived(oneToken: String) {
        presenterScope.launch {
            ssoInteractor.fetchSsoDomainToken(oneToken)
        }
    }

    override fun onFailedSsoDomainToken(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    override fun onFailedDomainSsoAuthUrl(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    override fun onSuccessSsoDomainToken(token: String) {
        presenterScope.launch {
            viewState.hideProgressDialog();
            viewState.navigateToMasterPasswordEnterPasswordScreen(
                EnterpriseSingleSignOnAuthentication(
                    email,
                    token
                )
            )
        }
    }

    /**
     * Of the failure callbacks, only this one also calls resetBiometrics, passing it the error
     * text.
     */
    override fun onInvalidEmailDomainSsoAuthUrl(error: String) {
        presenterScope.launch {
            biometricManager.resetBiometrics(error)
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    /**
     * This runs once for the presenter, not on each reattach. It marks the email flow as started
     * in storage and enables or disables biometrics to match the stored setting.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView();
        termiusStorage.isEmailFlowStarted = true
        configureBiometrics()
    }

    override fun onSuccessSsoDomainTokenNotMigrated() {
        presenterScope.launch {
            viewState.hideProgressDialog();
            viewState.showEnterpriseUserNotMigrated()
        }
    }

    override fun onUnexpectedErrorDomainSsoAuthUrl() {
        presenterScope.launch {
            viewState.hideProgressDialog();
            viewState.showUnexpectedError()
        }
    }

    fun doNothing() {
        //ignore
    }

    fun onConfirmLogoutScreenResultReceived(confirmed: Boolean) {
        presenterScope.launch {
            // An unconfirmed result does nothing, so the user stays on this screen.
            if (confirmed) viewState.finishFlowWithLogoutResult()
        }
    }

    fun onEmailChanged(email: String) {
        this.email = email
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            val validationResult: ValidationResult = ssoAuthenticator.validate(email)
            // The field error is set from the validation message, and a null message clears it.
            viewState.updateEmailInputFieldError(validationResult.message?.let(::InputError))
            if (validationResult.isValid) {
                // The error is cleared again when the result is valid, so a valid result that
                // still carries a message leaves no error showing.
                viewState.updateEmailInputFieldError(null)
                // A valid email takes the SSO path when enterprise SSO is enabled and goes
                // straight to the password screen when it is not.
                if (ssoRepository.isEnterpriseSsoEnabled) {
                    requestEnterpriseSingleSignOnAuthUrl();
                } else {
                    viewState.navigateToMasterPasswordEnterPasswordScreen(EmailAuthentication(email))
                }
            }
        }
    }

    fun onEnterpriseSsoFailed(errorCode: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // A null errorCode skips the log line, but the unexpected-error message is shown
            // either way.
            errorCode?.let {
                Logger.error("Enterprise SSO failed with $errorCode")
            }
            viewState.showUnexpectedError()
        }
    }

    override fun onNetworkExceptionDomainSsoAuthUrl() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch {
            viewState.navigateToLogoutConfirmationScreen()
        }
    }

    override fun onUnexpectedErrorSsoDomainToken() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onNetworkExceptionSsoDomainToken() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    override fun onSuccessSsoDomainTokenNotExists() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showEnterpriseUserNotExist()
        }
    }

    override fun onThrottledErrorDomainSsoAuthUrl(timeRemaining: Int) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // timeRemaining is passed to the view unchanged.
            viewState.showThrottlingError(timeRemaining)
        }
    }
}
