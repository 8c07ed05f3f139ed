package views

/** The multikey info screen: the same contract as the other credentials sharing info screens. */
typealias MultikeyInfoView = DoNotShareCredentialsView
