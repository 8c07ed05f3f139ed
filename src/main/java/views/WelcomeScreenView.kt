/*
 * Declares what the presenter of the welcome slides can tell its screen. Set-up, the slider,
 * sign-in button visibility and the proceed label are kept per tag for replay. Paging, navigation
 * to the chooser screens and finishing use OneExecution and run once.
 */
package views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.OneExecution

/**
 * The first-run welcome slides. Strategy annotations here must match the strategies used in
 * WelcomeScreenViewState.
 */
interface WelcomeScreenView : MvpView {

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "initView")
    fun initView()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "initWelcomeSlider")
    fun initWelcomeSlider(slides: List<Int>)

    /**
     * One-shot, so a re-attached view gets the slider set-up again but not a page jump that was
     * already delivered.
     */
    @OneExecution
    fun slideToPage(page: Int, smooth: Boolean)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "updateSignInButtonVisibility")
    fun updateSignInButtonVisibility(visible: Boolean)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "updateProceedButtonLabel")
    fun updateProceedButtonLabel(proceed: Boolean)

    @OneExecution
    fun navigateToSignUpChooserScreen(stepId: Int, isPrimary: Boolean, isSecondary: Boolean)

    @OneExecution
    fun navigateToSignInChooserScreen(stepId: Int, isPrimary: Boolean, isSecondary: Boolean)

    @OneExecution
    fun finishNotInitiated()
}
