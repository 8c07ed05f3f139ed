/*
 * Records each call of the invite colleagues view as a Moxy command and passes it on to the views
 * attached to this state. Every override builds its command and hands it to send, which lets the
 * command queue apply the command's strategy before and after delivery. Commands that share a tag
 * under AddToEndSingleTagStrategy replace one another in the queue, so a view that attaches later
 * gets only the newest switch, error section and wheel states.
 */
package contracts

import app.ixtelix.InviteMemberItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

private typealias V = InviteColleaguesView

/**
 * Moxy view state of [InviteColleaguesView]: each call is queued as a command of its own class
 * (the strategies tell commands apart by class or tag), then delivered to the attached views.
 * Screen state is replayed to a new view; copies, errors and one-off changes are not.
 */
class InviteColleaguesViewState : MvpViewState<V>(), V {

    /**
     * Each command holds its view call as a lambda with the view as receiver, so apply just runs
     * it on whichever view it is handed; subclasses only choose the tag, the strategy and the
     * call.
     */
    abstract class Command(tag: String, strategy: Class<out StateStrategy>, private val call: V.() -> Unit) :
        ViewCommand<V>(tag, strategy) {
        override fun apply(view: V) = view.call()
    }

    /**
     * The order matters: beforeApply puts the command into the queue under its strategy even when
     * no view is attached, so it can be replayed when one attaches; afterApply then lets the
     * strategy drop it, which for OneExecutionStateStrategy removes it once delivered. With no
     * view the method returns before afterApply, so a one-off command waits in the queue for the
     * next view.
     */
    private fun send(command: Command) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy tells commands apart by class, so only the latest InitView, members
     * list and invite button state stay queued.
     */
    class InitView : Command("initView", AddToEndSingleStrategy::class.java, { initView() })
    class UpdateInvitingMembersList(list: List<InviteMemberItem>) :
        Command("updateInvitingMembersList", AddToEndSingleStrategy::class.java, { updateInvitingMembersList(list) })
    class UpdateInviteButtonState(isEnabled: Boolean) :
        Command("updateInviteButtonState", AddToEndSingleStrategy::class.java, { updateInviteButtonState(isEnabled) })
    class ClearInviteField : Command("clearInviteField", OneExecutionStateStrategy::class.java, { clearInviteField() })
    class CopyInvitationLink(linkUrl: String) : Command("copyInvitationLink", OneExecutionStateStrategy::class.java, { copyInvitationLink(linkUrl) })
    class ResetInvitationLinkButton : Command("resetInvitationLinkButton", OneExecutionStateStrategy::class.java, { resetInvitationLinkButton() })
    class InitDefaultRole(index: Int) : Command("initDefaultRole", OneExecutionStateStrategy::class.java, { initDefaultRole(index) })
    /**
     * Enable and Disable share the tag "2faSwitcherEnabled", and AddToEndSingleTagStrategy keeps
     * only the newest command of a tag, so after enable then disable a new view gets just the
     * disable. The checked, error section and wheel pairs below work the same way.
     */
    class Enable2faSwitcher : Command("2faSwitcherEnabled", AddToEndSingleTagStrategy::class.java, { enable2faSwitcher() })
    class Disable2faSwitcher : Command("2faSwitcherEnabled", AddToEndSingleTagStrategy::class.java, { disable2faSwitcher() })
    class Set2faSwitcherAsChecked : Command("2faSwitcherChecked", AddToEndSingleTagStrategy::class.java, { set2faSwitcherAsChecked() })
    class Set2faSwitcherAsUnchecked : Command("2faSwitcherChecked", AddToEndSingleTagStrategy::class.java, { set2faSwitcherAsUnchecked() })
    class Show2faErrorSection : Command("2faErrorSection", AddToEndSingleTagStrategy::class.java, { show2faErrorSection() })
    class Hide2faErrorSection : Command("2faErrorSection", AddToEndSingleTagStrategy::class.java, { hide2faErrorSection() })
    class Start2faWheelSpinning : Command("2faWheel", AddToEndSingleTagStrategy::class.java, { start2faWheelSpinning() })
    class Stop2faWheelSpinning : Command("2faWheel", AddToEndSingleTagStrategy::class.java, { stop2faWheelSpinning() })
    /**
     * Snackbars and errors are one-off: a view that attaches after one was delivered never sees
     * it.
     */
    class ShowErrorSnackBar(message: String) : Command("showErrorSnackBar", OneExecutionStateStrategy::class.java, { showErrorSnackBar(message) })
    class ShowNetworkError : Command("showNetworkError", OneExecutionStateStrategy::class.java, { showNetworkError() })
    class ShowThrottlingError(seconds: Int) : Command("showThrottlingError", OneExecutionStateStrategy::class.java, { showThrottlingError(seconds) })
    class ShowTeamInvitationLinkUnknownError :
        Command("showTeamInvitationLinkUnknownError", OneExecutionStateStrategy::class.java, { showTeamInvitationLinkUnknownError() })

    /**
     * Each override only wraps its arguments in a new command; this class keeps no state of its
     * own beyond the command queue.
     */
    override fun initView() = send(InitView())
    override fun updateInvitingMembersList(list: List<InviteMemberItem>) = send(UpdateInvitingMembersList(list))
    override fun updateInviteButtonState(isEnabled: Boolean) = send(UpdateInviteButtonState(isEnabled))
    override fun clearInviteField() = send(ClearInviteField())
    override fun copyInvitationLink(linkUrl: String) = send(CopyInvitationLink(linkUrl))
    override fun resetInvitationLinkButton() = send(ResetInvitationLinkButton())
    override fun initDefaultRole(index: Int) = send(InitDefaultRole(index))
    override fun enable2faSwitcher() = send(Enable2faSwitcher())
    override fun disable2faSwitcher() = send(Disable2faSwitcher())
    override fun set2faSwitcherAsChecked() = send(Set2faSwitcherAsChecked())
    override fun set2faSwitcherAsUnchecked() = send(Set2faSwitcherAsUnchecked())
    override fun show2faErrorSection() = send(Show2faErrorSection())
    override fun hide2faErrorSection() = send(Hide2faErrorSection())
    override fun start2faWheelSpinning() = send(Start2faWheelSpinning())
    override fun stop2faWheelSpinning() = send(Stop2faWheelSpinning())
    override fun showErrorSnackBar(errorMessage: String) = send(ShowErrorSnackBar(errorMessage))
    override fun showNetworkError() = send(ShowNetworkError())
    override fun showThrottlingError(seconds: Int) = send(ShowThrottlingError(seconds))
    override fun showTeamInvitationLinkUnknownError() = send(ShowTeamInvitationLinkUnknownError())
}
