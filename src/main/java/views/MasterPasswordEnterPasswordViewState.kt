/*
 * Implements the password-step view by hand on Moxy's MvpViewState. Each override builds a Command
 * around a lambda that calls the same view method and hands it to single or once, which pick the
 * strategy. send is the only path into viewCommands and the attached views. The strategies and the
 * shared progress and updatePasswordFieldError tags match the interface annotations.
 */
package views

import com.server.auditor.ssh.client.models.account.EmailAuthentication
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy


/**
 * Moxy view state of [MasterPasswordEnterPasswordView]: each call is queued as a command under its
 * tag (a kept command is replaced by the next one of the same tag), then delivered to the views.
 */
class MasterPasswordEnterPasswordViewState : MvpViewState<MasterPasswordEnterPasswordView>(), MasterPasswordEnterPasswordView {

    /**
     * Abstract, so each call site makes a fresh anonymous subclass holding that call's lambda and
     * captured arguments; apply runs the lambda with the given view as receiver.
     */
    abstract class Command(tag: String, strategy: Class<out StateStrategy>, private val call: MasterPasswordEnterPasswordView.() -> Unit) :
        ViewCommand<MasterPasswordEnterPasswordView>(tag, strategy) {
        override fun apply(view: MasterPasswordEnterPasswordView) = view.call()
    }

    private fun send(command: Command) {
        // Queues the command first, so the strategy records it even when no view is attached; for
        // the tag strategy this also drops any earlier command with the same tag.
        viewCommands.beforeApply(command)
        // With no view, the method returns before afterApply, so the command stays queued and Moxy
        // hands it to the next view that attaches.
        if (hasNotView()) return
        views.forEach(command::apply)
        // Lets the strategy act after delivery; for one-execution commands this removes them so
        // they aren't replayed.
        viewCommands.afterApply(command)
    }

    /**
     * Lasting state: the command is kept under its tag until a newer command with the same tag
     * replaces it.
     */
    private fun single(tag: String, call: MasterPasswordEnterPasswordView.() -> Unit) =
        send(object : Command(tag, AddToEndSingleTagStrategy::class.java, call) {})

    /**
     * One-shot: delivered once to a view, then dropped from the queue.
     */
    private fun once(tag: String, call: MasterPasswordEnterPasswordView.() -> Unit) =
        send(object : Command(tag, OneExecutionStateStrategy::class.java, call) {})

    override fun initView() = single("initView") { initView() }
    override fun updateUnlockButtonState(isEnabled: Boolean) = single("updateUnlockButtonState") { updateUnlockButtonState(isEnabled) }
    override fun updatePasswordFieldError(error: String?) = single("updatePasswordFieldError") { updatePasswordFieldError(error) }
    /**
     * Uses the updatePasswordFieldError tag rather than its own name, matching the interface, so a
     * block notice and a field error overwrite each other.
     */
    override fun showLoginIsBlocked(seconds: Int?) = single("updatePasswordFieldError") { showLoginIsBlocked(seconds) }
    override fun showProgressDialog() = single("progress") { showProgressDialog() }
    override fun hideProgressDialog() = single("progress") { hideProgressDialog() }
    override fun showKeyboard() = once("showKeyboard") { showKeyboard() }
    override fun hideKeyboard() = once("hideKeyboard") { hideKeyboard() }
    override fun clearPasswordInputField() = once("clearPasswordInputField") { clearPasswordInputField() }
    override fun showErrorSnackBar(errorMessage: String) = once("showErrorSnackBar") { showErrorSnackBar(errorMessage) }
    override fun showNetworkError() = once("showNetworkError") { showNetworkError() }
    override fun showUnexpectedError() = once("showUnexpectedError") { showUnexpectedError() }
    override fun showUserScheduledToDeleteDialog(message: String) =
        once("showUserScheduledToDeleteDialog") { showUserScheduledToDeleteDialog(message) }
    override fun showResetPasswordDialog(email: String) = once("showResetPasswordDialog") { showResetPasswordDialog(email) }
    override fun showResetPasswordLinkSuccessfullySent() =
        once("showResetPasswordLinkSuccessfullySent") { showResetPasswordLinkSuccessfullySent() }
    override fun navigateToTwoFactorVerificationScreen(emailAuthentication: EmailAuthentication, encodedPassword: String) =
        once("navigateToTwoFactorVerificationScreen") { navigateToTwoFactorVerificationScreen(emailAuthentication, encodedPassword) }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
    override fun finishWithSuccess() = once("finishWithSuccess") { finishWithSuccess() }
    override fun finishFlowWithLogout() = once("finishFlowWithLogout") { finishFlowWithLogout() }
}
