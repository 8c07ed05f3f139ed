/*
 * Queues DoNotShareCredentialsView calls the way CommandViewState does, using the strategies named
 * by the interface's annotations: initView is kept and replayed, and startSharingProcess is
 * delivered once.
 */
package views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/** Moxy view state of [DoNotShareCredentialsView]; see WelcomeScreenViewState. */
class DoNotShareCredentialsViewState : MvpViewState<DoNotShareCredentialsView>(), DoNotShareCredentialsView {

    /**
     * Command is abstract, so each call below sends a new, empty anonymous subclass of it.
     */
    abstract class Command(tag: String, strategy: Class<out StateStrategy>, private val call: DoNotShareCredentialsView.() -> Unit) :
        ViewCommand<DoNotShareCredentialsView>(tag, strategy) {
        override fun apply(view: DoNotShareCredentialsView) = view.call()
    }

    private fun send(command: Command) {
        viewCommands.beforeApply(command)
        // Without a view, the command stays queued and afterApply is skipped until a view
        // attaches.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    override fun initView() = send(object : Command("initView", AddToEndSingleTagStrategy::class.java, { initView() }) {})
    override fun startSharingProcess() =
        send(object : Command("startSharingProcess", OneExecutionStateStrategy::class.java, { startSharingProcess() }) {})
}
