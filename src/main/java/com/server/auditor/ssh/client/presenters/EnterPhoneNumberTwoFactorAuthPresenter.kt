/*
 * Collects a phone number for Authy two-factor registration and reports the outcome through the
 * view. The presenter is its own AuthyRegistration listener. onConfirmButtonClicked shows progress
 * and starts register with the phone value and the constructor token. Each of the four callbacks
 * hides progress and then shows success, the failure message, a network error or an unexpected
 * error.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.AppComponents2
import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import registration.AuthyRegistration
import views.EnterPhoneNumberView

class EnterPhoneNumberTwoFactorAuthPresenter(private val token: String) :
    MvpPresenter<EnterPhoneNumberView>(), AuthyRegistration.Listener {

    private val manager = ConfigManager.getInstance()
    /**
     * Passing this as the listener routes registration outcomes back to the overrides below; the
     * key store comes from AppComponents2.
     */
    private val authyRegistration = AuthyRegistration(AppComponents2.instance.keyStore, this)

    fun onConfirmButtonClicked(phoneValue: String) {
        presenterScope.launch {
            viewState.showProgress()
            authyRegistration.register(phoneValue, token)
        }
    }

    override fun onTwoFactorByAuthyRegistrationSuccessful(token: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showRegistrationSuccess()
        }
    }

    override fun onTwoFactorByAuthyRegistrationFailed(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(message)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    override fun onTwoFactorByAuthyRegistrationNetworkError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // Running in the same coroutine keeps this call ahead of initView.
            manager.onEnterPhoneNumberScreenOpened()
            viewState.initView()
        }
    }

    override fun onTwoFactorByAuthyRegistrationUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }
    }
}
