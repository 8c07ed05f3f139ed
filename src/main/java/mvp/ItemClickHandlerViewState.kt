/*
 * Stands in as the screen for its presenter. Each interface call is wrapped in a Command and
 * passed to send, which hands it to Moxy's command queue and then applies it to every attached
 * view. The strategy class on each command decides its fate in the queue. AddToEndSingleStrategy
 * commands stay there and reach views that attach later. OneExecutionStateStrategy commands are
 * dropped once they have been applied.
 */
package mvp

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

private typealias V = ItemClickHandler

/** Moxy view state of [ItemClickHandler]: the screen's set-up and link section are replayed, messages are not. */
class ItemClickHandlerViewState : MvpViewState<V>(), V {

    /**
     * Each command carries its view call as a receiver lambda, so apply simply runs it on the
     * given view. The tag and strategy class are what the queue works with.
     */
    abstract class Command(tag: String, strategy: Class<out StateStrategy>, private val call: V.() -> Unit) :
        ViewCommand<V>(tag, strategy) {
        override fun apply(view: V) = view.call()
    }

    /**
     * beforeApply comes first so the command's strategy records it even when no view is attached
     * and the method returns early. afterApply runs only after the attached views got the command.
     */
    private fun send(command: Command) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    class InitView : Command("initView", AddToEndSingleStrategy::class.java, { initView() })
    class ShowNetworkError : Command("showNetworkError", OneExecutionStateStrategy::class.java, { showNetworkError() })
    class ShowUnknownError : Command("showUnknownError", OneExecutionStateStrategy::class.java, { showUnknownError() })
    /**
     * Under AddToEndSingleStrategy a newer command of this class replaces the queued one, so a
     * late-attaching view gets only the latest visibility.
     */
    class UpdateInvitationLinkSectionVisibility(value: Boolean) :
        Command("updateInvitationLinkSectionVisibility", AddToEndSingleStrategy::class.java, { updateInvitationLinkSectionVisibility(value) })
    class CopyInvitationLink(linkUrl: String) : Command("copyInvitationLink", OneExecutionStateStrategy::class.java, { copyInvitationLink(linkUrl) })
    class ShowThrottlingError(seconds: Int) : Command("showThrottlingError", OneExecutionStateStrategy::class.java, { showThrottlingError(seconds) })
    class ResetInvitationLinkButton : Command("resetInvitationLinkButton", OneExecutionStateStrategy::class.java, { resetInvitationLinkButton() })
    class ShowErrorSnackBar(message: String) : Command("showErrorSnackBar", OneExecutionStateStrategy::class.java, { showErrorSnackBar(message) })

    override fun initView() = send(InitView())
    override fun showNetworkError() = send(ShowNetworkError())
    override fun showUnknownError() = send(ShowUnknownError())
    override fun updateInvitationLinkSectionVisibility(value: Boolean) = send(UpdateInvitationLinkSectionVisibility(value))
    override fun copyInvitationLink(linkUrl: String) = send(CopyInvitationLink(linkUrl))
    override fun showThrottlingError(retryInMs: Int) = send(ShowThrottlingError(retryInMs))
    override fun resetInvitationLinkButton() = send(ResetInvitationLinkButton())
    override fun showErrorSnackBar(errorMessage: String) = send(ShowErrorSnackBar(errorMessage))
}
