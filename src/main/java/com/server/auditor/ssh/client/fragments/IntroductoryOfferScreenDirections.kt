/*
 * Navigation actions for the introductory-offer screens, with one object per screen they leave.
 * Each function builds its action through loginAction from an action id and, where the target
 * needs them, named arguments. The keys used here are the contract with the target screens.
 * IntroductoryOfferBeforeSurveyScreen reads allowBackNavigation with getBoolean. Every route into
 * the congratulations screen passes the granted offer under introductory_offer_granted.
 */
package com.server.auditor.ssh.client.fragments

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.fragments.loginregistration.loginAction

/** Navigation actions leaving the paywall. */
object IntroductoryOfferScreenDirections {

    /** To the screen before the survey; [allowBackNavigation] lets back return here. */
    fun actionIntroductoryOfferScreen(allowBackNavigation: Boolean) = loginAction(
        R.id.action_introductoryOfferScreen_to_introductoryOfferBeforeSurveyScreen,
        "allowBackNavigation" to allowBackNavigation
    )

    /**
     * Goes from the paywall straight to the congratulations screen without the survey. It uses the
     * same introductory_offer_granted key as the survey and free-for-students routes, so all three
     * carry the offer under one key.
     */
    fun actionIntroductoryOfferScreenToCongratulationsScreen(granted: IntroductoryOfferGranted) = loginAction(
        R.id.action_introductoryOfferScreen_to_introductoryOfferCongratulationsScreen,
        "introductory_offer_granted" to granted
    )
}

/** Navigation actions leaving the screen before the survey. */
object IntroductoryOfferBeforeSurveyScreenDirections {
    /**
     * Takes no arguments; the before-survey screen's showSetup navigates with it.
     */
    fun actionToIntroductoryOfferSurveyScreen() =
        loginAction(R.id.action_introductoryOfferBeforeSurveyScreen_to_introductoryOfferSurveyScreen)
}

/** Navigation actions leaving the survey. */
object IntroductoryOfferSurveyScreenDirections {
    /**
     * The survey's failure exits: this one for a network error, the next for the service being
     * unavailable. Neither carries arguments.
     */
    fun actionIntroductoryOfferSurveyScreenToIntroductoryOfferNetworkErrorScreen() =
        loginAction(R.id.action_introductoryOfferSurveyScreen_to_introductoryOfferNetworkErrorScreen)

    fun actionIntroductoryOfferSurveyScreenToIntroductoryOfferServiceUnavailableScreen() =
        loginAction(R.id.action_introductoryOfferSurveyScreen_to_introductoryOfferServiceUnavailableScreen)

    fun actionIntroductoryOfferSurveyScreenToIntroductoryOfferGranted(granted: IntroductoryOfferGranted) = loginAction(
        R.id.action_introductoryOfferSurveyScreen_to_introductoryOfferCongratulationsScreen,
        "introductory_offer_granted" to granted
    )

    /**
     * Leaves the survey for the free-for-students screen with no arguments. That screen has its
     * own exits, to congratulations with a granted offer or to the same two error screens.
     */
    fun actionIntroductoryOfferSurveyScreenToIntroductoryOfferFreeForStudentsScreen() =
        loginAction(R.id.action_introductoryOfferSurveyScreen_to_introductoryOfferFreeForStudentsScreen)
}

/** Navigation actions leaving the free-for-students screen. */
object IntroductoryOfferFreeForStudentsScreenDirections {
    fun actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferCongratulationsScreen(granted: IntroductoryOfferGranted) =
        loginAction(
            R.id.action_introductoryOfferFreeForStudentsScreen_to_introductoryOfferCongratulationsScreen,
            "introductory_offer_granted" to granted
        )

    /**
     * Like the survey's failure exits, these two take no arguments and only select the target
     * screen.
     */
    fun actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferNetworkErrorScreen() =
        loginAction(R.id.action_introductoryOfferFreeForStudentsScreen_to_introductoryOfferNetworkErrorScreen)

    fun actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferServiceUnavailableScreen() =
        loginAction(R.id.action_introductoryOfferFreeForStudentsScreen_to_introductoryOfferServiceUnavailableScreen)
}
