package com.server.auditor.ssh.client.contracts

import java.io.Serializable

/** The answers of the introductory offer's survey steps, handed from each step to the survey. */
sealed class IntroductoryOfferSurvey : Serializable {

    abstract var completed: Boolean

    fun isCompleted() = completed

    data class AppUsageType(
        var selectedType: IntroductoryOfferSurveyAppUsageType? = null,
        override var completed: Boolean = false
    ) : IntroductoryOfferSurvey()

    data class ManageDevices(override var completed: Boolean = false) : IntroductoryOfferSurvey()

    data class NeededTools(override var completed: Boolean = false) : IntroductoryOfferSurvey()
}

/** What the app is used for, as the survey's first step asks. */
sealed class IntroductoryOfferSurveyAppUsageType : Serializable {
    data object Work : IntroductoryOfferSurveyAppUsageType()
    data object Personal : IntroductoryOfferSurveyAppUsageType()
    data object Education : IntroductoryOfferSurveyAppUsageType()
}
