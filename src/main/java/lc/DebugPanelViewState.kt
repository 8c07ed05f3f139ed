/*
 * Implements DebugPanelView by wrapping each call in a Command tagged with the method's name and
 * passing it through send. send queues the command according to its strategy and then applies it
 * to any attached views. Setters use a keep-latest strategy, and the snackbars, dialog and
 * prototype start use a one-execution strategy.
 */
package lc

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

private typealias V = DebugPanelView

/** Moxy view state of [DebugPanelView]: the panel's values are replayed, messages and dialogs are not. */
class DebugPanelViewState : MvpViewState<V>(), V {

    /**
     * Holds the call as a lambda whose receiver is the view, so apply just runs it on each view.
     */
    class Command(tag: String, strategy: Class<out StateStrategy>, private val call: V.() -> Unit) :
        ViewCommand<V>(tag, strategy) {
        override fun apply(view: V) = view.call()
    }

    private fun send(tag: String, once: Boolean = false, call: V.() -> Unit) {
        // AddToEndSingleTagStrategy keeps only the latest command per tag. Calling
        // setAppearance(0) and then setAppearance(2) therefore replays only 2 to a view that
        // attaches later.
        val command = Command(tag, if (once) OneExecutionStateStrategy::class.java else AddToEndSingleTagStrategy::class.java, call)
        // The command is queued before checking for views, so with no view attached it stays
        // queued and runs when one attaches.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(command::apply)
        // Lets the strategy act after execution; for one-execution commands, this is where the
        // command leaves the queue.
        viewCommands.afterApply(command)
    }

    override fun initViews() = send("initViews") { initViews() }
    override fun setAppearance(appearance: Int) = send("setAppearance") { setAppearance(appearance) }
    override fun setWasDataShared(wasShared: Boolean) = send("setWasDataShared") { setWasDataShared(wasShared) }
    override fun setWasLoggedEnterpriseSso(wasLogged: Boolean) = send("setWasLoggedEnterpriseSso") { setWasLoggedEnterpriseSso(wasLogged) }
    override fun setTrialPromoShowed(isShowed: Boolean) = send("setTrialPromoShowed") { setTrialPromoShowed(isShowed) }
    override fun setTrialOnboardingFinished(isFinished: Boolean) = send("setTrialOnboardingFinished") { setTrialOnboardingFinished(isFinished) }
    override fun setIntroductoryOfferNeedToShow(isNeedToShow: Boolean) =
        send("setIntroductoryOfferNeedToShow") { setIntroductoryOfferNeedToShow(isNeedToShow) }
    override fun showSuccessSnackbar() = send("showSuccessSnackbar", true) { showSuccessSnackbar() }
    override fun showInfoSnackbar() = send("showInfoSnackbar", true) { showInfoSnackbar() }
    override fun showErrorSnackbar() = send("showErrorSnackbar", true) { showErrorSnackbar() }
    override fun showProgressDialog() = send("showProgressDialog", true) { showProgressDialog() }
    override fun startConnectionFlowProgressPrototype() = send("startConnectionFlowProgressPrototype", true) { startConnectionFlowProgressPrototype() }
}
