/*
 * Drives a four-slide welcome pager. The view reports each page change through onSlideSelected,
 * and the back, forward, swipe and sign-in handlers read the stored index to move a page or open
 * the sign-up or sign-in chooser. Forward presses share one job, so rapid taps act at most once
 * per 500 ms. Screen display and slide choices are reported to the ConfigManager instance.
 */
package com.server.auditor.ssh.client.presenters.account

import config.ConfigManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.WelcomeScreenView

class WelcomeScreenPresenter(private val actionEnabled: Boolean = true) : MvpPresenter<WelcomeScreenView>() {

    companion object {
        const val FLOW_NAME = "onboarding"
        const val SIGN_UP_COMPLETED_KEY = "sign_up_completed"
        @JvmField var flowName = FLOW_NAME
    }

    private var proceedJob: Job? = null

    private val slideIndices = listOf(0, 1, 2, 3)

    /**
     * indexOf(0) yields 0, so the pager starts on the first slide.
     */
    private var currentSlide = slideIndices.indexOf(0)

    private val slideTracker = ConfigManager.getInstance()

    override fun attachView(view: WelcomeScreenView) {
        super.attachView(view)
        // Runs on every attach, including after recreation, so the view is moved back to the
        // stored slide without animation.
        viewState.slideToPage(currentSlide, false)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.initWelcomeSlider(slideIndices)
        slideTracker.reportWelcomeScreenShown()
    }

    // Ignores further calls until 500 ms after the running action has been started
    private fun proceedDebounced(action: () -> Unit) {
        // A tap while the job is still running is dropped, not queued.
        if (proceedJob != null) return
        proceedJob = presenterScope.launch {
            action()
            delay(500L)
            proceedJob = null
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            when {
                // From slide 2 this asks for slide 1, but the stored index changes only when the
                // view calls back.
                currentSlide > 0 -> viewState.slideToPage(currentSlide - 1, true)
                else -> viewState.finishNotInitiated()
            }
        }
    }

    fun onSlideForward() = proceedDebounced {
        when (currentSlide) {
            // On the last slide (index 3), forward leaves the pager instead of sliding.
            slideIndices.lastIndex -> {
                viewState.navigateToSignUpChooserScreen(
                    109,
                    actionEnabled,
                    false
                )
            }
            in 0 until slideIndices.lastIndex -> viewState.slideToPage(
                currentSlide + 1,
                true
            )
            else -> viewState.slideToPage(0, true)
        }
    }

    fun onSignInButtonClicked() {
        presenterScope.launch {
            viewState.navigateToSignInChooserScreen(109, actionEnabled, false)
        }
    }

    fun onSlideSelected(index: Int) {
        presenterScope.launch {
            slideTracker.reportWelcomeSlideSelected(index)
            // currentSlide changes only here, not when slideToPage is called.
            currentSlide = index
            // Visible only on slides 1 and 2, and hidden on the first and last.
            val isSignInButtonVisible = currentSlide > 0 && currentSlide < slideIndices.lastIndex
            viewState.updateSignInButtonVisibility(isSignInButtonVisible)
            // Passes true for slides 0 to 2 and false for slide 3.
            viewState.updateProceedButtonLabel(currentSlide < slideIndices.lastIndex)
        }
    }

    fun onSwipeRightToLeftDetected() {
        presenterScope.launch {
            // Swiping on any slide but the last does nothing here.
            when (currentSlide) {
                slideIndices.lastIndex -> viewState.navigateToSignUpChooserScreen(
                    109,
                    actionEnabled,
                    false
                )
            }
        }
    }
}
