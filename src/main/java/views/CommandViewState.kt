package views

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Base of the hand-written Moxy view states of the sign-in screens: each view call is queued as a
 * command tagged with its method name, then delivered to the attached views. [state] keeps the
 * latest call of each tag for views that attach later (AddToEndSingle); [once] delivers a call to
 * the views attached now, or to the next one (OneExecution).
 */
abstract class CommandViewState<V : MvpView> : MvpViewState<V>() {

    private class Command<V : MvpView>(tag: String, strategy: Class<out StateStrategy>, private val call: V.() -> Unit) :
        ViewCommand<V>(tag, strategy) {
        override fun apply(view: V) = view.call()
    }

    private fun send(command: Command<V>) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(command::apply)
        viewCommands.afterApply(command)
    }

    protected fun state(tag: String, call: V.() -> Unit) = send(Command(tag, AddToEndSingleTagStrategy::class.java, call))

    protected fun once(tag: String, call: V.() -> Unit) = send(Command(tag, OneExecutionStateStrategy::class.java, call))
}
