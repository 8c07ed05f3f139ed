/*
 * Runs one survey step where the user says how they use the app (education, personal or work) or
 * skips it, as a Moxy presenter. Each checked button goes through applySelectedType, which stores
 * the choice in the shared survey object, reports it to analytics, enables Continue only once a
 * type is set and sends the survey to the view. Continue and Skip mark the survey completed and
 * move to the next stage.
 */
package com.server.auditor.ssh.client.presenters

import config.ConfigManager
import com.server.auditor.ssh.client.contracts.AppUsageSurveyView
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyAppUsageType
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class AppUsageSurveyPresenter : MvpPresenter<AppUsageSurveyView>() {

    private val survey = IntroductoryOfferSurvey.AppUsageType()
    private val analytics = ConfigManager.getInstance()

    /**
     * Shared by the three checked handlers. Unchecked events are ignored, so the last checked
     * button sets the type.
     */
    private fun applySelectedType(type: IntroductoryOfferSurveyAppUsageType?) {
        survey.selectedType = type
        analytics.reportAppUsageSurveyType(survey.selectedType)

        viewState.updateContinueButtonState(survey.selectedType != null)
        viewState.sendSelectedAppUsageTypeInfo(survey)
    }

    /**
     * Runs on every attach, so a re-attached view gets the kept selection back and the survey
     * counts as unfinished until Continue or Skip.
     */
    override fun attachView(view: AppUsageSurveyView?) {
        super.attachView(view)

        survey.completed = false
        viewState.selectAppUsageType(survey)
        viewState.sendSelectedAppUsageTypeInfo(survey)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.initView()
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            survey.completed = true
            viewState.sendSelectedAppUsageTypeInfo(survey)
            viewState.navigateToNextSurveyStage()
        }
    }

    fun onEducationButtonChecked(checked: Boolean) {
        presenterScope.launch {
            if (checked) {
                applySelectedType(IntroductoryOfferSurveyAppUsageType.Education)
            }
        }
    }

    fun onPersonalButtonChecked(checked: Boolean) {
        presenterScope.launch {
            if (checked) {
                applySelectedType(IntroductoryOfferSurveyAppUsageType.Personal)
            }
        }
    }

    fun onSkipButtonClicked() {
        presenterScope.launch {
            survey.completed = true
            // Cleared before sending, so the view gets a completed survey with no answer.
            survey.selectedType = null
            viewState.sendSelectedAppUsageTypeInfo(survey)
            analytics.reportAppUsageSurveySkipped()
            viewState.navigateToNextSurveyStage()
        }
    }

    fun onWorkButtonChecked(checked: Boolean) {
        presenterScope.launch {
            if (checked) {
                applySelectedType(IntroductoryOfferSurveyAppUsageType.Work)
            }
        }
    }
}
