/*
 * Implements UpdateInfoView on Moxy's MvpViewState by hand, with one Command subclass per method.
 * Each is passed to send, which lets the strategy update the queue and then applies the command to
 * each attached view.
 */
package xb

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state of [UpdateInfoView]: each call is queued as a command of its own class, then
 * delivered to the attached views.
 */
class UpdateInfoViewState : MvpViewState<UpdateInfoView>(), UpdateInfoView {

    abstract class Command(tag: String, strategy: Class<out StateStrategy>, private val call: UpdateInfoView.() -> Unit) :
        ViewCommand<UpdateInfoView>(tag, strategy) {
        /**
         * Invokes the captured lambda with the given view as receiver.
         */
        override fun apply(view: UpdateInfoView) = view.call()
    }

    private fun send(command: Command) {
        viewCommands.beforeApply(command)
        // Without a view the command stays queued for the next attach, since afterApply is never
        // reached.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    /**
     * The initial state uses AddToEndSingleStrategy, so it is replayed to a view that attaches
     * later; every other command here runs once.
     */
    class ShowInitialState : Command("showInitialState", AddToEndSingleStrategy::class.java, { showInitialState() })
    class ShowUpdateScreen : Command("showUpdateScreen", OneExecutionStateStrategy::class.java, { showUpdateScreen() })
    class ShowPlayServicesError : Command("showPlayServicesError", OneExecutionStateStrategy::class.java, { showPlayServicesError() })
    class Logout : Command("logout", OneExecutionStateStrategy::class.java, { logout() })
    class OnLogoutConfirmed : Command("onLogoutConfirmed", OneExecutionStateStrategy::class.java, { onLogoutConfirmed() })

    override fun showInitialState() = send(ShowInitialState())
    override fun showUpdateScreen() = send(ShowUpdateScreen())
    override fun showPlayServicesError() = send(ShowPlayServicesError())
    override fun logout() = send(Logout())
    override fun onLogoutConfirmed() = send(OnLogoutConfirmed())
}
