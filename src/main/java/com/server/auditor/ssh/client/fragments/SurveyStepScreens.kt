/*
 * Survey steps built on one base fragment, where each subclass supplies only its question, result
 * key, answer and following action. A Continue tap writes the answer into the saved state of the
 * back stack entry of the introductory_offer_survey_flow graph, under the step's key. Code holding
 * that entry can read the answer there. The tap then navigates to the next step, if there is one.
 * ManageDevicesSurveyScreen leads to NeededToolsSurveyScreen, which has no next action.
 */
package com.server.auditor.ssh.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import ui.ManageDevicesSurveyScreenDirections

/**
 * A survey step that asks [question]: Continue hands its completed answer to the survey flow's
 * entry under [resultKey], then [next] (if any) opens the following step.
 */
abstract class SurveyStepScreen(
    @StringRes private val question: Int,
    private val resultKey: String,
    private val answer: () -> IntroductoryOfferSurvey,
    private val next: (() -> androidx.navigation.NavDirections)?
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.survey_step_screen, container, false).apply {
            findViewById<TextView>(R.id.title).setText(question)
            findViewById<View>(R.id.v_continue).setOnClickListener {
                // getBackStackEntry throws IllegalArgumentException if the survey flow graph is
                // not on the back stack, so these steps only work inside that graph. answer() runs
                // on each tap, so a second tap stores a fresh, equal value under the same key.
                findNavController().getBackStackEntry(R.id.introductory_offer_survey_flow).savedStateHandle[resultKey] = answer()
                // When next is null, as for the last step, the tap only records the answer and the
                // screen stays open.
                next?.let { findNavController().navigate(it()) }
            }
        }
}

/**
 * The first step records ManageDevices(completed = true) and then opens NeededToolsSurveyScreen.
 */
class ManageDevicesSurveyScreen : SurveyStepScreen(
    R.string.manage_devices_survey_question,
    "MANAGE_DEVICES_SURVEY_SCREEN_RESULT_KEY",
    { IntroductoryOfferSurvey.ManageDevices(completed = true) },
    ManageDevicesSurveyScreenDirections::toNeededToolsSurveyScreen
)

class NeededToolsSurveyScreen : SurveyStepScreen(
    R.string.needed_tools_survey_question,
    "NEEDED_TOOLS_SURVEY_SCREEN_RESULT_KEY",
    { IntroductoryOfferSurvey.NeededTools(completed = true) },
    null
)
