/*
 * Presenter for an introductory offer screen where the user either links a GitHub account or skips
 * and claims a trial subscription. Each button click launches a coroutine in presenterScope that
 * disables its button and shows a loading state, runs one use case, maps the result to a view
 * navigation or a flow close, then restores the button. requestState records which of the two
 * requests ran last so retryLastRequest can repeat it. Both use cases take their API key provider
 * and dispatcher from AppComponents2, and some outcomes also write to IntroductoryOfferStorage or
 * ConfigManager.
 */
package com.server.auditor.ssh.client.presenters

import config.ConfigManager
import analytics.FlowSource
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.widget.ProgressButton
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import offers.IntroductoryOfferStorage
import offers.LinkGitHubAccountUseCase
import offers.LinkGitHubRemoteSource
import offers.TrialRemoteSource
import offers.TrialSubscriptionUseCase
import xb.IntroductoryOfferView

class IntroductoryOfferFreeForStudentsPresenter : MvpPresenter<IntroductoryOfferView>() {

    /**
     * With only these two objects, the when in retryLastRequest is exhaustive without an else
     * branch; Idle is set by the GitHub request and Loading by the trial request.
     */
    private sealed class PresenterState {
        object Idle : PresenterState()
        object Loading : PresenterState()
    }

    private val termiusStorage = TermiusStorage.getInstance()
    /**
     * Read once when the presenter is built, so a later change of API key is not seen here; null
     * when no key is stored.
     */
    private val username = termiusStorage.apiKey?.username
    private var requestState: PresenterState = PresenterState.Idle

    private val configManager = ConfigManager.getInstance()
    private val introductoryOfferStorage = IntroductoryOfferStorage(termiusStorage)
    private val linkGitHubAccountUseCase = LinkGitHubAccountUseCase(
            linkGitHubRemoteSource = LinkGitHubRemoteSource(
                    apiKeyProvider = AppComponents2.instance.apiKeyProvider,
                    coroutineDispatcher = AppComponents2.instance.fixedExecutor
            )
    )
    private val trialSubscriptionUseCase = TrialSubscriptionUseCase(
            trialRemoteSource = TrialRemoteSource(
                    apiKeyProvider = AppComponents2.instance.apiKeyProvider,
                    coroutineDispatcher = AppComponents2.instance.fixedExecutor
            )
    )

    /**
     * Sets requestState to Loading so that a retry reruns this trial request.
     */
    private suspend fun obtainTrialSubscription() {
        requestState = PresenterState.Loading
        // Disables the skip button and switches it to its progress look; the last two calls of
        // this method undo both after any result.
        viewState.updateSkipButtonState(false)
        viewState.updateSkipButtonState(ProgressButton.ButtonState.Loading)

        when (trialSubscriptionUseCase.execute()) {
            TrialSubscriptionUseCase.TrialResult.Success -> {
                // On success, records the flow source for the stored username before showing the
                // FreeTrial congratulations screen.
                configManager.setFlowSource(
                        username,
                        FlowSource.Type.STUDENT_SCREEN,
                        FlowSource.Channel.EMAIL,
                        false
                )
                viewState.navigateToCongratulationsScreen(IntroductoryOfferGranted.FreeTrial)
            }
            TrialSubscriptionUseCase.TrialResult.AlreadyUsed -> {
                // When the trial was already used, the storage flag is cleared so the offer is no
                // longer marked for showing, then the flow closes with a result code.
                introductoryOfferStorage.setNeedToShow(false)
                viewState.closeFlowWithResult(resultCode = 103)
            }
            TrialSubscriptionUseCase.TrialResult.NoInternet -> {
                viewState.navigateToNetworkErrorScreen()
            }
            TrialSubscriptionUseCase.TrialResult.Failure -> {
                viewState.navigateToErrorScreen()
            }
        }

        viewState.updateSkipButtonState(true)
        viewState.updateSkipButtonState(ProgressButton.ButtonState.Idle)
    }

    /**
     * Sets requestState to Idle, which retryLastRequest maps back to this method.
     */
    private suspend fun proceedToLinkGitHubAccountProcess() {
        requestState = PresenterState.Idle
        viewState.updateLinkGitHubAccountButtonState(false)
        viewState.updateLinkGitHubAccountButtonState(ProgressButton.ButtonState.Loading)

        when (linkGitHubAccountUseCase.execute()) {
            is LinkGitHubAccountUseCase.LinkGitHubResult.Linked -> {
                // Linked clears the same storage flag as the trial AlreadyUsed path but closes
                // with a different result code.
                introductoryOfferStorage.setNeedToShow(false)
                viewState.closeFlowWithResult(resultCode = 102)
            }
            LinkGitHubAccountUseCase.LinkGitHubResult.Cancelled -> {
                // Cancelled opens the site page for linking instead, passing the username, or an
                // empty string when none is stored.
                viewState.openLinkGitHubAccountSitePage(email = username.orEmpty())
            }
            LinkGitHubAccountUseCase.LinkGitHubResult.NoInternet -> {
                viewState.navigateToNetworkErrorScreen()
            }
            is LinkGitHubAccountUseCase.LinkGitHubResult.UnknownFailure,
            LinkGitHubAccountUseCase.LinkGitHubResult.Failure -> {
                viewState.navigateToErrorScreen()
            }
        }

        viewState.updateLinkGitHubAccountButtonState(true)
        viewState.updateLinkGitHubAccountButtonState(ProgressButton.ButtonState.Idle)
    }

    /**
     * Restores only the GitHub button; the skip button keeps whatever state it has.
     */
    fun resetLoadingState() {
        viewState.updateLinkGitHubAccountButtonState(true)
        viewState.updateLinkGitHubAccountButtonState(ProgressButton.ButtonState.Idle)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        // Runs once per presenter, not on each view re-attach, so the offer is reported as shown
        // once for this presenter.
        configManager.onIntroductoryOfferShown()
    }

    fun onLinkGitHubAccountCancelled() {
    }

    /**
     * Resets the button and shows a message without calling the use case.
     */
    fun onLinkGitHubAccountAccessDenied() {
        presenterScope.launch {
            viewState.updateLinkGitHubAccountButtonState(true)
            viewState.updateLinkGitHubAccountButtonState(ProgressButton.ButtonState.Idle)
            viewState.showLinkGitHubAccountAccessDeniedErrorMessage()
        }
    }

    fun onLinkGitHubAccountButtonClicked() {
        presenterScope.launch {
            // Recorded before the request runs, so every click counts as an attempt whatever the
            // outcome.
            configManager.onLinkGitHubAttempt()
            proceedToLinkGitHubAccountProcess()
        }
    }

    /**
     * Runs the same use case as the click path, but Linked leads to the Education congratulations
     * screen and does not touch IntroductoryOfferStorage.
     */
    fun onLinkGitHubAccountCompleted() {
        presenterScope.launch {
            // Remember to reset view state any time it gets disabled
            viewState.updateLinkGitHubAccountButtonState(false)
            viewState.updateLinkGitHubAccountButtonState(ProgressButton.ButtonState.Loading)

            when (linkGitHubAccountUseCase.execute()) {
                is LinkGitHubAccountUseCase.LinkGitHubResult.Linked -> {
                    viewState.navigateToCongratulationsScreen(IntroductoryOfferGranted.Education)
                }
                LinkGitHubAccountUseCase.LinkGitHubResult.Cancelled -> {
                    // Do nothing here, just reset the state
                }
                LinkGitHubAccountUseCase.LinkGitHubResult.NoInternet -> {
                    viewState.navigateToNetworkErrorScreen()
                }
                is LinkGitHubAccountUseCase.LinkGitHubResult.UnknownFailure,
                LinkGitHubAccountUseCase.LinkGitHubResult.Failure -> {
                    viewState.navigateToErrorScreen()
                }
            }

            viewState.updateLinkGitHubAccountButtonState(true)
            viewState.updateLinkGitHubAccountButtonState(ProgressButton.ButtonState.Idle)
        }
    }

    /**
     * Same reset as the access-denied callback, followed by the generic error message.
     */
    fun onLinkGitHubAccountFailed() {
        presenterScope.launch {
            viewState.updateLinkGitHubAccountButtonState(true)
            viewState.updateLinkGitHubAccountButtonState(ProgressButton.ButtonState.Idle)
            viewState.showUnknownErrorMessage()
        }
    }

    fun onSkipButtonClicked() {
        presenterScope.launch {
            obtainTrialSubscription()
        }
    }

    /**
     * Picks the request by requestState: a trial call leaves it Loading and a GitHub call leaves
     * it Idle, so a retry before any request, with the initial Idle, starts the GitHub flow.
     */
    fun retryLastRequest() {
        presenterScope.launch {
            when (requestState) {
                PresenterState.Idle -> proceedToLinkGitHubAccountProcess()
                PresenterState.Loading -> obtainTrialSubscription()
            }
        }
    }

}
