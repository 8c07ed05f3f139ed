/*
 * Handles the screen shown before introductory offer setup. Views are set up on first attach, and
 * starting setup records the offer as introduced before the setup screen is shown.
 */
package com.server.auditor.ssh.client.presenters

import config.ConfigManager
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.IntroductoryOfferBeforeSurveyView

class IntroductoryOfferBeforeSurveyPresenter(
    private val fromSurvey: Boolean
) : MvpPresenter<IntroductoryOfferBeforeSurveyView>() {

    private val offerInteractor = ConfigManager.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setupViews()
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            // Back does nothing unless the screen was opened from the survey.
            if (fromSurvey)
                viewState.goBack()
        }
    }

    fun onStartSetupButtonClicked() {
        presenterScope.launch {
            offerInteractor.markOfferIntroduced()
            viewState.showSetup()
        }
    }

}
