/*
 * Implements MasterPasswordEnterEmailView on Moxy's MvpViewState by hand: every method builds a
 * Command subclass instance and passes it to send, which updates the command queue and then runs
 * the command on every attached view. The strategy on each class decides what stays queued for a
 * view that attaches later. AddToEndSingleStrategy keeps only the newest command of a class,
 * AddToEndSingleTagStrategy keeps the newest command of a tag, and OneExecutionStateStrategy drops
 * a command once it has been applied.
 */
package xb

import com.server.auditor.ssh.client.models.account.AuthenticationModel
import errors.InputError
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import views.MasterPasswordEnterEmailView

/**
 * Short alias for the view type, used in every signature below.
 */
private typealias V = MasterPasswordEnterEmailView

/**
 * Moxy view state of [MasterPasswordEnterEmailView]: each call is queued as a command of its own
 * class (the strategies tell commands apart by class or tag), then delivered to the attached views.
 */
class MasterPasswordEnterEmailViewState : MvpViewState<V>(), V {

    /**
     * Base of every command. The tag and strategy go to ViewCommand, and call is a lambda with the
     * view as receiver that captures the method's arguments.
     */
    abstract class Command(tag: String, strategy: Class<out StateStrategy>, private val call: V.() -> Unit) :
        ViewCommand<V>(tag, strategy) {
        /**
         * Runs the captured call on the given view, so one command instance can be applied to
         * several views in turn.
         */
        override fun apply(view: V) = view.call()
    }

    private fun send(command: Command) {
        // The strategy updates the queue first, so a command sent while no view is attached is
        // still recorded.
        viewCommands.beforeApply(command)
        // With no view attached, afterApply is skipped. A one-execution command then stays queued
        // until a view attaches and receives it.
        if (hasNotView()) return
        views.forEach(command::apply)
        // Only after delivery may the strategy drop the command, as OneExecutionStateStrategy
        // does.
        viewCommands.afterApply(command)
    }

    class InitView : Command("initView", AddToEndSingleStrategy::class.java, { initView() })
    /**
     * A later UpdateEmailField replaces an earlier one in the queue, so a view that attaches sees
     * only the latest email.
     */
    class UpdateEmailField(email: String) : Command("updateEmailField", AddToEndSingleStrategy::class.java, { updateEmailField(email) })
    /**
     * A null error is passed through unchanged; as with the email, only the latest value stays
     * queued.
     */
    class UpdateEmailInputFieldError(error: InputError?) :
        Command("updateEmailInputFieldError", AddToEndSingleStrategy::class.java, { updateEmailInputFieldError(error) })
    /**
     * Show and hide share the tag "progress" under AddToEndSingleTagStrategy, so each replaces the
     * other. For example, show then hide while detached replays only hide on attach.
     */
    class ShowProgressDialog : Command("progress", AddToEndSingleTagStrategy::class.java, { showProgressDialog() })
    class HideProgressDialog : Command("progress", AddToEndSingleTagStrategy::class.java, { hideProgressDialog() })
    /**
     * The keyboard, error, navigation and finish commands from here on are one-execution: a view
     * that has received one never gets it replayed.
     */
    class ShowKeyboard : Command("showKeyboard", OneExecutionStateStrategy::class.java, { showKeyboard() })
    class HideKeyboard : Command("hideKeyboard", OneExecutionStateStrategy::class.java, { hideKeyboard() })
    class ShowErrorSnackBar(message: String) : Command("showErrorSnackBar", OneExecutionStateStrategy::class.java, { showErrorSnackBar(message) })
    class ShowUnexpectedError : Command("showUnexpectedError", OneExecutionStateStrategy::class.java, { showUnexpectedError() })
    class ShowNetworkError : Command("showNetworkError", OneExecutionStateStrategy::class.java, { showNetworkError() })
    class ShowThrottlingError(seconds: Int) : Command("showThrottlingError", OneExecutionStateStrategy::class.java, { showThrottlingError(seconds) })
    class ShowEnterpriseUserNotExist : Command("showEnterpriseUserNotExist", OneExecutionStateStrategy::class.java, { showEnterpriseUserNotExist() })
    class ShowEnterpriseUserNotMigrated :
        Command("showEnterpriseUserNotMigrated", OneExecutionStateStrategy::class.java, { showEnterpriseUserNotMigrated() })
    class ShowEnterpriseSingleSignOnWebView(url: String) :
        Command("showEnterpriseSingleSignOnWebView", OneExecutionStateStrategy::class.java, { showEnterpriseSingleSignOnWebView(url) })
    class NavigateToLogoutConfirmationScreen :
        Command("navigateToLogoutConfirmationScreen", OneExecutionStateStrategy::class.java, { navigateToLogoutConfirmationScreen() })
    class NavigateToMasterPasswordEnterPasswordScreen(model: AuthenticationModel) : Command(
        "navigateToMasterPasswordEnterPasswordScreen", OneExecutionStateStrategy::class.java,
        { navigateToMasterPasswordEnterPasswordScreen(model) })
    class FinishFlowWithLogoutResult : Command("finishFlowWithLogoutResult", OneExecutionStateStrategy::class.java, { finishFlowWithLogoutResult() })

    /**
     * Each override creates a fresh command per call, so the arguments are captured at the moment
     * of the call.
     */
    override fun initView() = send(InitView())
    override fun updateEmailField(email: String) = send(UpdateEmailField(email))
    override fun updateEmailInputFieldError(error: InputError?) = send(UpdateEmailInputFieldError(error))
    override fun showProgressDialog() = send(ShowProgressDialog())
    override fun hideProgressDialog() = send(HideProgressDialog())
    override fun showKeyboard() = send(ShowKeyboard())
    override fun hideKeyboard() = send(HideKeyboard())
    override fun showErrorSnackBar(errorMessage: String) = send(ShowErrorSnackBar(errorMessage))
    override fun showUnexpectedError() = send(ShowUnexpectedError())
    override fun showNetworkError() = send(ShowNetworkError())
    override fun showThrottlingError(seconds: Int) = send(ShowThrottlingError(seconds))
    override fun showEnterpriseUserNotExist() = send(ShowEnterpriseUserNotExist())
    override fun showEnterpriseUserNotMigrated() = send(ShowEnterpriseUserNotMigrated())
    override fun showEnterpriseSingleSignOnWebView(authUrl: String) = send(ShowEnterpriseSingleSignOnWebView(authUrl))
    override fun navigateToLogoutConfirmationScreen() = send(NavigateToLogoutConfirmationScreen())
    override fun navigateToMasterPasswordEnterPasswordScreen(authenticationModel: AuthenticationModel) =
        send(NavigateToMasterPasswordEnterPasswordScreen(authenticationModel))
    override fun finishFlowWithLogoutResult() = send(FinishFlowWithLogoutResult())
}
