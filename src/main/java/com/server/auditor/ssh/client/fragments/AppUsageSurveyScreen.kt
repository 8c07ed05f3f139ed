/*
 * Shows the survey step that asks how the app is used (work, personal or education) and leaves
 * every decision to AppUsageSurveyPresenter. Clicks and radio-button changes go to the presenter.
 * The presenter answers through the view methods: it enables Continue, checks a radio button,
 * stores the chosen type in the survey flow's saved state and moves to the next screen. Listeners
 * are attached only when the presenter calls initView. Every view command runs inside launchOnMain
 * and uses the binding, which exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.AppUsageSurveyView
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyAppUsageType
import com.server.auditor.ssh.client.presenters.AppUsageSurveyPresenter
import extensions.launchOnMain
import databinding.AppUsageSurveyBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ui.AppUsageSurveyScreenDirections

class AppUsageSurveyScreen : MvpAppCompatFragment(), AppUsageSurveyView {

    /**
     * Cleared in onDestroyView so the fragment does not keep views whose lifetime has ended.
     */
    private var binding: AppUsageSurveyBinding? = null
    private val presenter by moxyPresenter { AppUsageSurveyPresenter() }

    /**
     * Throws when read outside the view's lifetime, for example if a presenter command runs after
     * onDestroyView.
     */
    private val requireBinding: AppUsageSurveyBinding
        get() = binding ?: throw java.lang.IllegalStateException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = AppUsageSurveyBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun initOnClickListeners() {
        requireBinding.run {
            vContinue.setOnClickListener {
                presenter.onContinueButtonClicked()
            }
            tvSkip.setOnClickListener {
                presenter.onSkipButtonClicked()
            }
            // Each radio button reports being unchecked as well as checked, so switching from Work
            // to Personal sends the presenter a false for Work and a true for Personal.
            rbWork.setOnCheckedChangeListener { _, isChecked ->
                presenter.onWorkButtonChecked(isChecked)
            }
            rbPersonal.setOnCheckedChangeListener { _, isChecked ->
                presenter.onPersonalButtonChecked(isChecked)
            }
            rbEducation.setOnCheckedChangeListener { _, isChecked ->
                presenter.onEducationButtonChecked(isChecked)
            }
        }
    }

    override fun initView() {
        launchOnMain {
            initOnClickListeners()
        }
    }

    /**
     * The result is stored on the survey flow's back stack entry, not on this screen's own entry,
     * so it outlives this screen. The key string must match the one used wherever the value is
     * read.
     */
    override fun sendSelectedAppUsageTypeInfo(appUsageType: IntroductoryOfferSurvey.AppUsageType) {
        launchOnMain {
            // Hands the chosen type back to the survey flow's back stack entry
            findNavController().getBackStackEntry(R.id.introductory_offer_survey_flow).savedStateHandle.apply {
                set("APP_USAGE_SURVEY_SCREEN_RESULT_KEY", appUsageType)
            }
        }
    }

    override fun navigateToNextSurveyStage() {
        launchOnMain {
            val action = AppUsageSurveyScreenDirections.toManageDevicesSurveyScreen()
            findNavController().navigate(action)
        }
    }

    /**
     * The presenter alone decides when Continue is usable.
     */
    override fun updateContinueButtonState(canContinue: Boolean) {
        launchOnMain {
            requireBinding.vContinue.isEnabled = canContinue
        }
    }

    override fun selectAppUsageType(type: IntroductoryOfferSurvey.AppUsageType?) {
        launchOnMain {
            // A null type maps to View.NO_ID, which makes RadioGroup.check clear the selection.
            // Calling check also fires the radio listeners above if they are already attached.
            val buttonViewId = when (type?.selectedType) {
                IntroductoryOfferSurveyAppUsageType.Work -> requireBinding.rbWork.id
                IntroductoryOfferSurveyAppUsageType.Personal -> requireBinding.rbPersonal.id
                IntroductoryOfferSurveyAppUsageType.Education -> requireBinding.rbEducation.id
                null -> View.NO_ID
            }
            requireBinding.rgSolutionMode.check(buttonViewId)
        }
    }

    companion object
}
