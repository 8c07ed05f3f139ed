/*
 * Declares what the presenter of the master-password password step can tell its screen. Each
 * lasting method uses AddToEndSingleTagStrategy with an explicit tag, so a re-attached view
 * replays only the newest command per tag. One-shot methods use OneExecution and run once. Tags
 * equal the method names except where two methods share one.
 */
package views

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.OneExecution

/**
 * The password step of the master-password flow. Strategy annotations here must match the
 * strategies used in MasterPasswordEnterPasswordViewState.
 */
interface MasterPasswordEnterPasswordView : MvpView {

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "initView")
    fun initView()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "updateUnlockButtonState")
    fun updateUnlockButtonState(isEnabled: Boolean)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "updatePasswordFieldError")
    fun updatePasswordFieldError(error: String?)

    /**
     * Shares the updatePasswordFieldError tag, so the field error and the block notice replace
     * each other. For example, updatePasswordFieldError("Wrong") followed by
     * showLoginIsBlocked(30) leaves only showLoginIsBlocked(30) to replay. A null seconds is
     * passed through as is.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "updatePasswordFieldError")
    fun showLoginIsBlocked(seconds: Int?)

    /** Show and hide share one tag, so only the latest of them is replayed. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "progress")
    fun showProgressDialog()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "progress")
    fun hideProgressDialog()

    @OneExecution
    fun showKeyboard()

    @OneExecution
    fun hideKeyboard()

    @OneExecution
    fun clearPasswordInputField()

    @OneExecution
    fun showErrorSnackBar(errorMessage: String)

    @OneExecution
    fun showNetworkError()

    @OneExecution
    fun showUnexpectedError()

    @OneExecution
    fun showUserScheduledToDeleteDialog(message: String)

    @OneExecution
    fun showResetPasswordDialog(email: String)

    @OneExecution
    fun showResetPasswordLinkSuccessfullySent()

    /**
     * encodedPassword is passed through as given; nothing in this interface encodes it.
     */
    @OneExecution
    fun navigateToTwoFactorVerificationScreen(emailAuthentication: EmailAuthentication, encodedPassword: String)

    @OneExecution
    fun navigateBack()

    @OneExecution
    fun finishWithSuccess()

    @OneExecution
    fun finishFlowWithLogout()
}
