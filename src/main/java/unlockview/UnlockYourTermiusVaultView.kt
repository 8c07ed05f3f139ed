/*
 * Lists the commands the unlock-vault presenter sends to its screen: input and button state,
 * progress, errors and dialogs, and moves to later steps such as two-factor input, unsynced-data
 * setup, going back or closing.
 */
package unlockview

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import errors.InputError
import moxy.MvpView

/** The unlock-vault step of the sign-in: the master password of the account. */
interface UnlockYourTermiusVaultView : MvpView {
    fun refreshView()
    fun initView()
    fun clearPasswordInput()
    fun navigateBack()
    fun showError(errorMessage: InputError?)
    fun setUnlockButtonEnabled(isEnabled: Boolean)
    fun showNetworkError()
    fun showResetPasswordDialog(email: String)
    fun showLogoutConfirmation()
    fun showProgress()
    fun hideProgress()
    fun showResetPasswordSuccess()
    fun showResetPasswordError(errorMessage: String)
    fun showUnexpectedError()
    fun showUnsyncedPersonalDataSetup(authResponseModel: AuthResponseModel)
    fun showTwoFactorCodeInput(emailAuthentication: EmailAuthentication, encodedPassword: String)
    /**
     * seconds may be null, so the screen has to show the block without a countdown.
     */
    fun showAuthBlocked(seconds: Int?)
    fun showUnlockSuccess()
    fun closeScreen()
}
