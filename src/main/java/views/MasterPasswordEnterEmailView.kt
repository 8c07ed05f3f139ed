/*
 * Declares what the presenter of the master-password email step can tell its screen, with a Moxy
 * strategy on each method. AddToEndSingle methods keep only their newest command per method, and
 * that command is replayed when a view re-attaches. OneExecution methods reach a view once and are
 * then dropped; they cover the keyboard, errors, single sign-on, navigation and finishing.
 */
package views

import com.server.auditor.ssh.client.models.account.AuthenticationModel
import errors.InputError
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/**
 * The email step of the master-password flow. Strategy annotations here must match the strategies
 * used in xb.MasterPasswordEnterEmailViewState.
 */
interface MasterPasswordEnterEmailView : MvpView {

    @AddToEndSingle
    fun initView()

    @AddToEndSingle
    fun updateEmailField(email: String)

    /**
     * The error is nullable; as AddToEndSingle, the newest value, null included, is the one a
     * re-attached view gets.
     */
    @AddToEndSingle
    fun updateEmailInputFieldError(error: InputError?)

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
    fun showErrorSnackBar(errorMessage: String)

    @OneExecution
    fun showUnexpectedError()

    @OneExecution
    fun showNetworkError()

    /**
     * seconds is handed to the view as given; being one-shot, the message isn't shown again after
     * a re-attach.
     */
    @OneExecution
    fun showThrottlingError(seconds: Int)

    @OneExecution
    fun showEnterpriseUserNotExist()

    @OneExecution
    fun showEnterpriseUserNotMigrated()

    @OneExecution
    fun showEnterpriseSingleSignOnWebView(authUrl: String)

    @OneExecution
    fun navigateToLogoutConfirmationScreen()

    @OneExecution
    fun navigateToMasterPasswordEnterPasswordScreen(authenticationModel: AuthenticationModel)

    @OneExecution
    fun finishFlowWithLogoutResult()
}
