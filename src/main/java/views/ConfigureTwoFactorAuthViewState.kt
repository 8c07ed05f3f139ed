/*
 * Queues ConfigureTwoFactorAuthView calls through CommandViewState. initView is kept and replayed
 * at each attach, while navigation, logout and the logout confirmation are delivered one time
 * each.
 */
package views

/** Moxy view state of [ConfigureTwoFactorAuthView]. */
class ConfigureTwoFactorAuthViewState : CommandViewState<ConfigureTwoFactorAuthView>(), ConfigureTwoFactorAuthView {
    override fun initView() = state("initView") { initView() }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
    override fun navigateToConfigureTwoFactor(action: String) = once("navigateToConfigureTwoFactor") { navigateToConfigureTwoFactor(action) }
    override fun performLogout() = once("performLogout") { performLogout() }
    override fun showConfirmLogoutScreen() = once("showConfirmLogoutScreen") { showConfirmLogoutScreen() }
}
