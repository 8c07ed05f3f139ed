/*
 * Implements the welcome view on MvpViewState with tags and strategies that match the interface
 * annotations. single wraps a call as an AddToEndSingleTagStrategy Command, and once wraps it as a
 * OneExecutionStateStrategy Command. send queues the command and delivers it to any attached
 * views. Each tag is the method name, so no two methods share a slot here.
 */
package views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy


/**
 * Moxy view state of [WelcomeScreenView]: each call is queued as a command tagged with its method
 * name (a kept command is replaced by the next one of the same tag), then delivered to the views.
 */
class WelcomeScreenViewState : MvpViewState<WelcomeScreenView>(), WelcomeScreenView {

    /**
     * Abstract, so each call site creates an anonymous subclass holding that call's lambda; apply
     * invokes it with the view as receiver.
     */
    abstract class Command(tag: String, strategy: Class<out StateStrategy>, private val call: WelcomeScreenView.() -> Unit) :
        ViewCommand<WelcomeScreenView>(tag, strategy) {
        override fun apply(view: WelcomeScreenView) = view.call()
    }

    private fun send(command: Command) {
        viewCommands.beforeApply(command)
        // With no view yet, the method returns before afterApply, so the queued command reaches
        // the next view that attaches.
        if (hasNotView()) return
        views.forEach(command::apply)
        // Runs after delivery so the strategy can drop one-shot commands.
        viewCommands.afterApply(command)
    }

    private fun single(tag: String, call: WelcomeScreenView.() -> Unit) =
        send(object : Command(tag, AddToEndSingleTagStrategy::class.java, call) {})

    private fun once(tag: String, call: WelcomeScreenView.() -> Unit) =
        send(object : Command(tag, OneExecutionStateStrategy::class.java, call) {})

    override fun initView() = single("initView") { initView() }
    /**
     * slides is the caller's list, captured as is; a newer call replaces the kept one.
     */
    override fun initWelcomeSlider(slides: List<Int>) = single("initWelcomeSlider") { initWelcomeSlider(slides) }
    override fun slideToPage(page: Int, smooth: Boolean) = once("slideToPage") { slideToPage(page, smooth) }
    override fun updateSignInButtonVisibility(visible: Boolean) =
        single("updateSignInButtonVisibility") { updateSignInButtonVisibility(visible) }
    override fun updateProceedButtonLabel(proceed: Boolean) =
        single("updateProceedButtonLabel") { updateProceedButtonLabel(proceed) }
    override fun navigateToSignUpChooserScreen(stepId: Int, isPrimary: Boolean, isSecondary: Boolean) =
        once("navigateToSignUpChooserScreen") { navigateToSignUpChooserScreen(stepId, isPrimary, isSecondary) }
    override fun navigateToSignInChooserScreen(stepId: Int, isPrimary: Boolean, isSecondary: Boolean) =
        once("navigateToSignInChooserScreen") { navigateToSignInChooserScreen(stepId, isPrimary, isSecondary) }
    override fun finishNotInitiated() = once("finishNotInitiated") { finishNotInitiated() }
}
