package mvpview

/** The share-credentials info screen: the same contract as the other credentials sharing info screens. */
typealias ShareCredentialsInfoView = views.DoNotShareCredentialsView
