package views

import moxy.MvpView

/** The first step of turning two-factor authentication on or off: what it does, Configure, Log out. */
interface ConfigureTwoFactorAuthView : MvpView {
    fun initView()
    fun navigateBack()
    fun navigateToConfigureTwoFactor(action: String)
    fun performLogout()
    fun showConfirmLogoutScreen()
}
