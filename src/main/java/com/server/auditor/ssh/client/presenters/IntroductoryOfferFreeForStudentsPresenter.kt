package com.server.auditor.ssh.client.presenters

import analytics.ConfigManager
import analytics.FlowSource
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.widget.ProgressButton
import introductoryoffer.IntroductoryOfferStorage
import introductoryoffer.LinkGitHubAccountUseCase
import introductoryoffer.TrialSubscriptionUseCase
import kotlinx.coroutines.launch
import linkgithub.LinkGitHubRemoteSource
import moxy.MvpPresenter
import moxy.presenterScope
import trial.TrialRemoteSource
import views.IntroductoryOfferView

class IntroductoryOfferFreeForStudentsPresenter : MvpPresenter<IntroductoryOfferView>() {

    private sealed class PresenterState {
        object Idle : PresenterState()
        object Loading : PresenterState()
    }

    private val termiusStorage = TermiusStorage.getInstance()
    /**
     * Read once when the presenter is built, so later changes to the stored API key are not seen
     * here.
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

    private suspend fun obtainTrialSubscription() {
        // Must be set before the first suspension so a retry started while this call is waiting
        // repeats the trial request.
        requestState = PresenterState.Loading
        // The skip button stays disabled until a result arrives, so it cannot start a second trial
        // request.
        viewState.setSkipButtonEnabled(false)
        viewState.setTrialButtonState(ProgressButton.ButtonState.Loading)

        when (trialSubscriptionUseCase.execute()) {
            TrialSubscriptionUseCase.TrialResult.Success -> {
                configManager.onTrialGranted(
                        username,
                        FlowSource.Screen.STUDENT_SCREEN,
                        FlowSource.Method.EMAIL,
                        false
                )
                viewState.showOfferGranted(IntroductoryOfferGranted.FreeTrial)
            }
            TrialSubscriptionUseCase.TrialResult.AlreadyUsed -> {
                // A trial that was already used clears the stored offer flag before the error is
                // shown.
                introductoryOfferStorage.setOfferGranted(false)
                viewState.showErrorMessage(errorCode = 103)
            }
            TrialSubscriptionUseCase.TrialResult.NoInternet -> {
                viewState.showNoInternet()
            }
            TrialSubscriptionUseCase.TrialResult.Failure -> {
                viewState.showFailure()
            }
        }

        // Reached after every result branch, so the buttons always come back, including on
        // failure.
        viewState.setSkipButtonEnabled(true)
        viewState.setTrialButtonState(ProgressButton.ButtonState.Idle)
    }

    private suspend fun proceedToLinkGitHubAccountProcess() {
        // Marks the link flow as the request that retryLastRequest repeats.
        requestState = PresenterState.Idle
        viewState.setLinkGitHubButtonEnabled(false)
        viewState.setLinkButtonState(ProgressButton.ButtonState.Loading)

        when (linkGitHubAccountUseCase.execute()) {
            is LinkGitHubAccountUseCase.LinkGitHubResult.Linked -> {
                introductoryOfferStorage.setOfferGranted(false)
                viewState.showErrorMessage(errorCode = 102)
            }
            LinkGitHubAccountUseCase.LinkGitHubResult.Cancelled -> {
                viewState.showLinkedAccountConflict(username = username)
            }
            LinkGitHubAccountUseCase.LinkGitHubResult.NoInternet -> {
                viewState.showNoInternet()
            }
            is LinkGitHubAccountUseCase.LinkGitHubResult.UnknownFailure,
            LinkGitHubAccountUseCase.LinkGitHubResult.Failure -> {
                viewState.showFailure()
            }
        }

        // Every result branch leads here, so the link button never stays disabled or loading.
        viewState.setLinkGitHubButtonEnabled(true)
        viewState.setLinkButtonState(ProgressButton.ButtonState.Idle)
    }

    /**
     * Undoes only the link button's disabled and Loading state. The trial button is left as it is.
     */
    fun resetLoadingState() {
        viewState.setLinkGitHubButtonEnabled(true)
        viewState.setLinkButtonState(ProgressButton.ButtonState.Idle)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Moxy calls this once per presenter, so the shown event is logged once even if the view
        // is re-attached.
        viewState.showInitialState()
        configManager.onIntroductoryOfferShown()
    }

    fun onLinkGitHubAccountCancelled() {
    }

    fun onLinkGitHubAccountAccessDenied() {
        presenterScope.launch {
            viewState.setLinkGitHubButtonEnabled(true)
            viewState.setLinkButtonState(ProgressButton.ButtonState.Idle)
            viewState.showLinkGitHubAccessDenied()
        }
    }

    fun onLinkGitHubAccountButtonClicked() {
        presenterScope.launch {
            configManager.onLinkGitHubAttempt()
            proceedToLinkGitHubAccountProcess()
        }
    }

    /**
     * Asks for the link result again after the external flow ends. Only Linked grants the
     * Education offer, and Cancelled just falls through to the button reset.
     */
    fun onLinkGitHubAccountCompleted() {
        presenterScope.launch {
            // Remember to reset view state any time it gets disabled
            viewState.setLinkGitHubButtonEnabled(false)
            viewState.setLinkButtonState(ProgressButton.ButtonState.Loading)

            when (linkGitHubAccountUseCase.execute()) {
                is LinkGitHubAccountUseCase.LinkGitHubResult.Linked -> {
                    viewState.showOfferGranted(IntroductoryOfferGranted.Education)
                }
                LinkGitHubAccountUseCase.LinkGitHubResult.Cancelled -> {
                    // Do nothing here, just reset the state
                }
                LinkGitHubAccountUseCase.LinkGitHubResult.NoInternet -> {
                    viewState.showNoInternet()
                }
                is LinkGitHubAccountUseCase.LinkGitHubResult.UnknownFailure,
                LinkGitHubAccountUseCase.LinkGitHubResult.Failure -> {
                    viewState.showFailure()
                }
            }

            viewState.setLinkGitHubButtonEnabled(true)
            viewState.setLinkButtonState(ProgressButton.ButtonState.Idle)
        }
    }

    fun onLinkGitHubAccountFailed() {
        presenterScope.launch {
            viewState.setLinkGitHubButtonEnabled(true)
            viewState.setLinkButtonState(ProgressButton.ButtonState.Idle)
            viewState.showLinkGitHubFailure()
        }
    }

    fun onSkipButtonClicked() {
        presenterScope.launch {
            obtainTrialSubscription()
        }
    }

    fun retryLastRequest() {
        presenterScope.launch {
            // requestState records which request ran last rather than whether one is in flight:
            // obtainTrialSubscription sets Loading, the GitHub link flow sets Idle. Retry repeats
            // that request.
            when (requestState) {
                PresenterState.Idle -> proceedToLinkGitHubAccountProcess()
                PresenterState.Loading -> obtainTrialSubscription()
            }
        }
    }

}
