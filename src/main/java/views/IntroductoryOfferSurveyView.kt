/*
 * Declares the survey's calls: three progress bars, each with its own maximum and progress, and a
 * progress dialog. It also declares the ways the flow ends: back, close, error, network error, the
 * congratulations screen with the granted offer, the students screen, or the already-used message.
 */
package views

import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import moxy.MvpView

/** The introductory offer's survey: its steps with a progress bar each, then the trial request. */
interface IntroductoryOfferSurveyView : MvpView {
    fun initView()
    fun closeFlow()
    fun navigateBack()
    fun setAppUsageSurveyProgressBarMaxValue(maxValue: Int)
    fun setManageDevicesSurveyProgressBarMaxValue(maxValue: Int)
    fun setNeededToolsSurveyProgressBarMaxValue(maxValue: Int)
    fun updateAppUsageSurveyProgressBar(progress: Int)
    fun updateManageDevicesSurveyProgressBar(progress: Int)
    fun updateNeededToolsSurveyProgressBar(progress: Int)
    fun showProgressDialog()
    fun hideProgressDialog()
    fun navigateToNetworkErrorScreen()
    fun navigateToErrorScreen()
    fun navigateToCongratulationsScreen(introductoryOfferGranted: IntroductoryOfferGranted)
    fun navigateToFreeForStudentsScreen()
    fun showAlreadyUsed()
}
