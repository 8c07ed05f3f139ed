/*
 * Runs a three-step survey in which each answer is saved into one shared stage object and shown as
 * either an empty or a full progress bar. Completing the needed-tools step ends the survey: the
 * user type is fetched, and paid, trial, team or GitHub education users get the already-used
 * state. Only Starter users go further, either to the free-for-students screen when education was
 * chosen or to a trial subscription request. The outcome of that request picks a congratulations,
 * already-used, network-error or error screen, and a progress dialog is shown while it runs. Every
 * handler runs inside presenterScope.
 */
package com.server.auditor.ssh.client.presenters

import config.ConfigManager
import analytics.FlowSource
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyAppUsageType
import com.server.auditor.ssh.client.models.UserType
import repositories.TeamInvitesRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import offers.IntroductoryOfferStorage
import offers.TrialSubscriptionUseCase
import offers.TrialRemoteSource
import storage.InsensitiveKeyValueStore
import views.IntroductoryOfferSurveyView

@InjectViewState
class IntroductoryOfferSurveyScreenPresenter : MvpPresenter<IntroductoryOfferSurveyView>() {

    /**
     * Keeps the latest answer for each step; only appUsage is read again, at completion, to pick
     * the education path.
     */
    private val stage = IntroductoryOfferSurveyStage()

    private val termiusStorage = TermiusStorage.getInstance()
    private val analytics = ConfigManager.getInstance()

    private val trialSubscriptionInteractor = TrialSubscriptionUseCase(
        TrialRemoteSource(
            AppComponents2.instance.apiKeyProvider,
            AppComponents2.instance.fixedExecutor
        )
    )

    private val trialOfferInteractor = IntroductoryOfferStorage(termiusStorage)
    private val surveyInteractor = TeamInvitesRepository(
        authorizationController = termiusStorage,
        secureStore = AppComponents2.instance.secureStore,
        store = InsensitiveKeyValueStore(termiusStorage.insensitiveKeyValueRepository)
    )

    /**
     * Exactly one of the four TrialResult branches runs, and none of them returns, so
     * hideProgressDialog is reached after every result.
     */
    private suspend fun obtainTrialSubscription() {
        viewState.showProgressDialog()

        val trialSubscriptionResult = trialSubscriptionInteractor.obtainTrialSubscription()
        when (trialSubscriptionResult) {
            TrialSubscriptionUseCase.TrialResult.Success -> {
                // The flow source is recorded before navigating, and only on success; the user
                // name is null when no API key is stored.
                analytics.setFlowSource(
                    termiusStorage.apiKey?.username,
                    FlowSource.Type.SEGMENTATION_ONBOARDING,
                    FlowSource.Channel.EMAIL,
                    false
                )
                viewState.navigateToCongratulationsScreen(IntroductoryOfferGranted.FreeTrial)
            }

            TrialSubscriptionUseCase.TrialResult.AlreadyUsed -> {
                // Storing false here means the offer is marked as no longer to be shown, as also
                // happens in onSurveyCompleted.
                trialOfferInteractor.setNeedToShow(false)
                viewState.showAlreadyUsed()
            }

            TrialSubscriptionUseCase.TrialResult.NoInternet -> {
                viewState.navigateToNetworkErrorScreen()
            }

            TrialSubscriptionUseCase.TrialResult.Failure -> {
                viewState.navigateToErrorScreen()
            }
        }

        viewState.hideProgressDialog()
    }

    private suspend fun onSurveyCompleted() {
        viewState.updateNeededToolsSurveyProgressBar(100)
        // The 700 ms pause keeps the full bar visible before the user type is fetched and a new
        // screen appears.
        delay(700)
        val isSelectedEducation = stage.appUsage.selectedType is IntroductoryOfferSurveyAppUsageType.Education
        val userType = surveyInteractor.fetchUserType()
        // Users on a paid, trial or team plan get the already-used state instead of a new trial
        if (userType is UserType.Pro ||
            userType is UserType.ProTrial ||
            userType is UserType.TeamMember ||
            userType is UserType.TeamOwner ||
            userType is UserType.IxteLixOwner ||
            userType is UserType.IxteLixWithPro ||
            userType is UserType.GitHubStudent ||
            userType is UserType.GitHubTeacher
        ) {
            if (userType != UserType.Undefined) {
                trialOfferInteractor.setNeedToShow(false)
                viewState.showAlreadyUsed()
                return
            }
        }

        // Any type not listed above and not Starter, such as Undefined, ends here with no new
        // screen and the bar left at 100.
        if (userType != UserType.Starter) return

        if (isSelectedEducation) {
            viewState.navigateToFreeForStudentsScreen()
        } else {
            obtainTrialSubscription()
        }
    }

    /**
     * The maximum is set to 100 on every attach, so the 0 and 100 values sent by the handlers show
     * an empty or a full bar.
     */
    override fun attachView(view: IntroductoryOfferSurveyView) {
        super.attachView(view)
        viewState.setAppUsageSurveyProgressBarMaxValue(100)
        viewState.setManageDevicesSurveyProgressBarMaxValue(100)
        viewState.setNeededToolsSurveyProgressBarMaxValue(100)
    }

    fun onAppUsageTypeSelected(selectedAppUsageType: IntroductoryOfferSurvey.AppUsageType) {
        presenterScope.launch {
            stage.appUsage = selectedAppUsageType
            // A step is either 0 or 100, never partial; an answer that becomes incomplete resets
            // its bar to 0.
            val filledStepProgress = if (selectedAppUsageType.isCompleted()) 100 else 0
            viewState.updateAppUsageSurveyProgressBar(filledStepProgress)
        }
    }

    fun onManageDevicesSelected(selectedManageDevices: IntroductoryOfferSurvey.ManageDevices) {
        presenterScope.launch {
            stage.manageDevices = selectedManageDevices
            val filledStepProgress = if (selectedManageDevices.isCompleted()) 100 else 0
            viewState.updateManageDevicesSurveyProgressBar(filledStepProgress)
        }
    }

    fun onNeededToolsSelected(selectedNeededTools: IntroductoryOfferSurvey.NeededTools) {
        presenterScope.launch {
            stage.neededTools = selectedNeededTools

            // Only this step is checked, so the survey finishes even if the other two answers are
            // still incomplete.
            if (selectedNeededTools.isCompleted()) {
                onSurveyCompleted()
            } else {
                viewState.updateNeededToolsSurveyProgressBar(0)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    /**
     * Retrying repeats only the trial request; the user type check in onSurveyCompleted is not run
     * again.
     */
    fun retryLastRequest() {
        presenterScope.launch {
            obtainTrialSubscription()
        }
    }

    /**
     * The fields are vars and the handlers replace them in place, so the presenter keeps one
     * instance for the whole screen.
     */
    data class IntroductoryOfferSurveyStage(
        var appUsage: IntroductoryOfferSurvey.AppUsageType = IntroductoryOfferSurvey.AppUsageType(),
        var manageDevices: IntroductoryOfferSurvey.ManageDevices = IntroductoryOfferSurvey.ManageDevices(),
        var neededTools: IntroductoryOfferSurvey.NeededTools = IntroductoryOfferSurvey.NeededTools(),
    )

}
