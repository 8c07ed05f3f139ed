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
        @JvmField var flowName = "onboarding"
    }

    private var proceedJob: Job? = null

    private val slideIndices = listOf(0, 1, 2, 3)

    private var currentSlide = slideIndices.indexOf(0)

    private val slideTracker = ConfigManager.getInstance()

    override fun attachView(view: WelcomeScreenView) {
        super.attachView(view)
        // Reapplies the stored slide without animation on every attach, so a recreated view shows
        // the slide the presenter holds.
        viewState.selectSlide(currentSlide, false)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.setupSlides(slideIndices)
        // Runs once per presenter, so reattaching the view doesn't report the screen again.
        slideTracker.reportWelcomeScreenShown()
    }

    // Ignores further calls until 500 ms after the running action has been started
    private fun proceedDebounced(action: () -> Unit) {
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
                currentSlide > 0 -> viewState.selectSlide(currentSlide - 1, true)
                else -> viewState.navigateBack()
            }
        }
    }

    fun onSlideForward() = proceedDebounced {
        when (currentSlide) {
            // The last slide leaves the screen, and any index outside the list falls back to the
            // first slide.
            slideIndices.lastIndex -> {
                viewState.proceedToNextScreen(
                    109,
                    actionEnabled,
                    false
                )
            }
            in 0 until slideIndices.lastIndex -> viewState.selectSlide(
                currentSlide + 1,
                true
            )
            else -> viewState.selectSlide(0, true)
        }
    }

    fun onSignInButtonClicked() {
        presenterScope.launch {
            viewState.navigateToSignIn(109, actionEnabled, false)
        }
    }

    fun onSlideSelected(index: Int) {
        presenterScope.launch {
            slideTracker.reportWelcomeSlideSelected(index)
            // currentSlide changes only here, not when selectSlide is called.
            currentSlide = index
            // With four slides, the button shows on slides 1 and 2 only.
            val isSignInButtonVisible = currentSlide > 0 && currentSlide < slideIndices.lastIndex
            viewState.setSignInButtonVisible(isSignInButtonVisible)
            viewState.setBackButtonVisible(currentSlide > 0)
        }
    }

    fun onSwipeRightToLeftDetected() {
        presenterScope.launch {
            // Only the last slide reacts, and swipes on other slides do nothing here.
            when (currentSlide) {
                slideIndices.lastIndex -> viewState.proceedToNextScreen(
                    109,
                    actionEnabled,
                    false
                )
            }
        }
    }
}
