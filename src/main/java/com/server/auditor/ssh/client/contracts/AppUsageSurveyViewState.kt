/*
 * Wraps each AppUsageSurveyView call in a CommandViewState command keyed by that method's name.
 */
package com.server.auditor.ssh.client.contracts

import views.CommandViewState

/** Moxy view state of [AppUsageSurveyView]. */
class AppUsageSurveyViewState : CommandViewState<AppUsageSurveyView>(), AppUsageSurveyView {
    override fun initView() = state("initView") { initView() }
    /**
     * Reporting the selection and moving to the next stage go through once, while setup, the
     * Continue button's state and the selected type go through state.
     */
    override fun sendSelectedAppUsageTypeInfo(appUsageType: IntroductoryOfferSurvey.AppUsageType) =
        once("sendSelectedAppUsageTypeInfo") { sendSelectedAppUsageTypeInfo(appUsageType) }
    override fun navigateToNextSurveyStage() = once("navigateToNextSurveyStage") { navigateToNextSurveyStage() }
    override fun updateContinueButtonState(canContinue: Boolean) =
        state("updateContinueButtonState") { updateContinueButtonState(canContinue) }
    override fun selectAppUsageType(type: IntroductoryOfferSurvey.AppUsageType?) =
        state("selectAppUsageType") { selectAppUsageType(type) }
}
