/*
 * Commands a presenter sends to the survey's app-usage screen: set it up, show or report the
 * chosen type, toggle Continue, move on.
 */
package com.server.auditor.ssh.client.contracts

import moxy.MvpView

/** The survey's app-usage step. */
interface AppUsageSurveyView : MvpView {
    fun initView()
    fun sendSelectedAppUsageTypeInfo(appUsageType: IntroductoryOfferSurvey.AppUsageType)
    fun navigateToNextSurveyStage()
    fun updateContinueButtonState(canContinue: Boolean)
    fun selectAppUsageType(type: IntroductoryOfferSurvey.AppUsageType?)
}
