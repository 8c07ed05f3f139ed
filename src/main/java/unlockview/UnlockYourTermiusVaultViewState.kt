/*
 * Each override passes the same call to the attached views through its lambda, under a tag. As in
 * the other view states, state commands are replayed to a view that attaches later, and once
 * commands are delivered a single time.
 */
package unlockview

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import errors.InputError
import views.CommandViewState

/** Moxy view state of [UnlockYourTermiusVaultView]. */
class UnlockYourTermiusVaultViewState : CommandViewState<UnlockYourTermiusVaultView>(), UnlockYourTermiusVaultView {
    /**
     * refreshView is delivered once, while initView is replayed, so a recreated screen is set up
     * again but not refreshed twice.
     */
    override fun refreshView() = once("refreshView") { refreshView() }
    override fun initView() = state("initView") { initView() }
    override fun clearPasswordInput() = once("clearPasswordInput") { clearPasswordInput() }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
    /**
     * The error and the button's enabled state are replayed, so a recreated screen shows them
     * again.
     */
    override fun showError(errorMessage: InputError?) = state("showError") { showError(errorMessage) }
    override fun setUnlockButtonEnabled(isEnabled: Boolean) = state("setUnlockButtonEnabled") { setUnlockButtonEnabled(isEnabled) }
    override fun showNetworkError() = once("showNetworkError") { showNetworkError() }
    override fun showResetPasswordDialog(email: String) = once("showResetPasswordDialog") { showResetPasswordDialog(email) }
    override fun showLogoutConfirmation() = once("showLogoutConfirmation") { showLogoutConfirmation() }
    /**
     * showProgress and hideProgress share the tag "progress", so whichever came last is what a
     * newly attached view sees.
     */
    override fun showProgress() = state("progress") { showProgress() }
    override fun hideProgress() = state("progress") { hideProgress() }
    override fun showResetPasswordSuccess() = once("showResetPasswordSuccess") { showResetPasswordSuccess() }
    override fun showResetPasswordError(errorMessage: String) = once("showResetPasswordError") { showResetPasswordError(errorMessage) }
    override fun showUnexpectedError() = once("showUnexpectedError") { showUnexpectedError() }
    /**
     * Moves to other steps are one-time, so a screen that comes back does not open them again.
     */
    override fun showUnsyncedPersonalDataSetup(authResponseModel: AuthResponseModel) =
        once("showUnsyncedPersonalDataSetup") { showUnsyncedPersonalDataSetup(authResponseModel) }
    override fun showTwoFactorCodeInput(emailAuthentication: EmailAuthentication, encodedPassword: String) =
        once("showTwoFactorCodeInput") { showTwoFactorCodeInput(emailAuthentication, encodedPassword) }
    override fun showAuthBlocked(seconds: Int?) = once("showAuthBlocked") { showAuthBlocked(seconds) }
    override fun showUnlockSuccess() = once("showUnlockSuccess") { showUnlockSuccess() }
    override fun closeScreen() = once("closeScreen") { closeScreen() }
}
