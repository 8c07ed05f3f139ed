/*
 * Drives a two-factor setup screen by turning each user action into a view command launched in
 * presenterScope. Logging out takes two steps: the logout button only opens a confirmation screen,
 * and that screen's answer comes back through onConfirmLogoutScreenResultReceived, which calls
 * performLogout only when it is true.
 */
package com.server.auditor.ssh.client.presenters

import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.ConfigureTwoFactorAuthView

/**
 * action is only passed on, unchanged, to navigateToConfigureTwoFactor.
 */
class ConfigureTwoFactorAuthPresenter(private val action: String) :
    MvpPresenter<ConfigureTwoFactorAuthView>() {

    private val manager = ConfigManager.getInstance()

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun onConfigureButtonClicked() {
        presenterScope.launch {
            viewState.navigateToConfigureTwoFactor(action)
        }
    }

    fun onConfirmLogoutScreenResultReceived(isLogout: Boolean) {
        presenterScope.launch {
            if (isLogout) {
                viewState.performLogout()
            }
        }
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch {
            viewState.showConfirmLogoutScreen()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            manager.onConfigureTwoFactorAuthScreenOpened()
            viewState.initView()
        }
    }
}
