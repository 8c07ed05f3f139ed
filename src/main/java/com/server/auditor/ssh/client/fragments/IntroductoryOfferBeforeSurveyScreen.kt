/*
 * A Moxy fragment that shows the introduction before the survey and connects it to
 * IntroductoryOfferBeforeSurveyPresenter, which is built with the allowBackNavigation argument.
 * Back presses and the Start tap go to the presenter. The presenter answers through setupViews,
 * goBack and showSetup, and these either navigate up or open the survey.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.IntroductoryOfferBeforeSurveyPresenter
import extensions.launchOnMain
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import views.IntroductoryOfferBeforeSurveyView

/** Tells what the survey is for before it starts; Start opens the survey. */
class IntroductoryOfferBeforeSurveyScreen : MvpAppCompatFragment(), IntroductoryOfferBeforeSurveyView {

    private val presenter by moxyPresenter {
        // requireArguments throws if the fragment was created without arguments; a missing
        // allowBackNavigation key reads as false.
        IntroductoryOfferBeforeSurveyPresenter(requireArguments().getBoolean("allowBackNavigation"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The callback is bound to this fragment's lifecycle. While the fragment is started, it
        // takes every system back press and gives it to the presenter instead of letting the back
        // stack pop.
        requireActivity().onBackPressedDispatcher.addCallback(this) { presenter.onBackButtonPressed() }
        return inflater.inflate(R.layout.introductory_offer_before_survey_screen, container, false)
    }

    override fun setupViews() {
        // The button is found through requireView, which throws if the fragment has no view when
        // the block runs.
        launchOnMain {
            requireView().findViewById<View>(R.id.start_button).setOnClickListener { presenter.onStartSetupButtonClicked() }
        }
    }

    override fun goBack() {
        launchOnMain { findNavController().navigateUp() }
    }

    override fun showSetup() {
        launchOnMain {
            findNavController().navigate(IntroductoryOfferBeforeSurveyScreenDirections.actionToIntroductoryOfferSurveyScreen())
        }
    }
}
