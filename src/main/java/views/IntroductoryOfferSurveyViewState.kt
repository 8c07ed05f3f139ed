/*
 * Queues the survey's calls through CommandViewState. Each bar's maximum and progress have their
 * own tags, so both are replayed. Navigation and the already-used message are delivered once.
 */
package views

import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted

/** Moxy view state of [IntroductoryOfferSurveyView]. */
class IntroductoryOfferSurveyViewState : CommandViewState<IntroductoryOfferSurveyView>(), IntroductoryOfferSurveyView {
    override fun initView() = state("initView") { initView() }
    override fun closeFlow() = once("closeFlow") { closeFlow() }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
    /**
     * Maxima and progress use separate tags, so a new progress value never drops the maximum.
     * After appUsageMax(5) then progress 2 and 3, the queue holds max 5 then progress 3; setting
     * the max again afterwards moves it behind the progress on replay.
     */
    override fun setAppUsageSurveyProgressBarMaxValue(maxValue: Int) =
        state("appUsageMax") { setAppUsageSurveyProgressBarMaxValue(maxValue) }
    override fun setManageDevicesSurveyProgressBarMaxValue(maxValue: Int) =
        state("manageDevicesMax") { setManageDevicesSurveyProgressBarMaxValue(maxValue) }
    override fun setNeededToolsSurveyProgressBarMaxValue(maxValue: Int) =
        state("neededToolsMax") { setNeededToolsSurveyProgressBarMaxValue(maxValue) }
    override fun updateAppUsageSurveyProgressBar(progress: Int) = state("appUsage") { updateAppUsageSurveyProgressBar(progress) }
    override fun updateManageDevicesSurveyProgressBar(progress: Int) =
        state("manageDevices") { updateManageDevicesSurveyProgressBar(progress) }
    override fun updateNeededToolsSurveyProgressBar(progress: Int) = state("neededTools") { updateNeededToolsSurveyProgressBar(progress) }
    /**
     * Show and hide share progressDialog, so only the dialog's latest state is replayed.
     */
    override fun showProgressDialog() = state("progressDialog") { showProgressDialog() }
    override fun hideProgressDialog() = state("progressDialog") { hideProgressDialog() }
    override fun navigateToNetworkErrorScreen() = once("navigateToNetworkErrorScreen") { navigateToNetworkErrorScreen() }
    override fun navigateToErrorScreen() = once("navigateToErrorScreen") { navigateToErrorScreen() }
    /**
     * The granted offer is captured with the command and reaches the next view if none is
     * attached.
     */
    override fun navigateToCongratulationsScreen(introductoryOfferGranted: IntroductoryOfferGranted) =
        once("navigateToCongratulationsScreen") { navigateToCongratulationsScreen(introductoryOfferGranted) }
    override fun navigateToFreeForStudentsScreen() = once("navigateToFreeForStudentsScreen") { navigateToFreeForStudentsScreen() }
    override fun showAlreadyUsed() = once("showAlreadyUsed") { showAlreadyUsed() }
}
