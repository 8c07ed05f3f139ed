/*
 * Declares the multikey-unavailable screen's two calls and implements its Moxy view state by hand.
 * initView is kept for replay under its tag, while showLearnMoreScreen runs once. Each override
 * builds its Command inline and passes it straight to send, with no single or once helpers.
 */
package views

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The screen shown while multikey can't be used yet; it links to more about it. */
interface MultikeyUnavailableInfoView : MvpView {
    @AddToEndSingle
    fun initView()

    @OneExecution
    fun showLearnMoreScreen()
}

/** Moxy view state of [MultikeyUnavailableInfoView]; see WelcomeScreenViewState. */
class MultikeyUnavailableInfoViewState : MvpViewState<MultikeyUnavailableInfoView>(), MultikeyUnavailableInfoView {

    abstract class Command(tag: String, strategy: Class<out StateStrategy>, private val call: MultikeyUnavailableInfoView.() -> Unit) :
        ViewCommand<MultikeyUnavailableInfoView>(tag, strategy) {
        override fun apply(view: MultikeyUnavailableInfoView) = view.call()
    }

    private fun send(command: Command) {
        viewCommands.beforeApply(command)
        // Without a view the command stays queued and afterApply is skipped, so a learn-more
        // request still reaches the next view that attaches.
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    override fun initView() = send(object : Command("initView", AddToEndSingleTagStrategy::class.java, { initView() }) {})
    override fun showLearnMoreScreen() =
        send(object : Command("showLearnMoreScreen", OneExecutionStateStrategy::class.java, { showLearnMoreScreen() }) {})
}
