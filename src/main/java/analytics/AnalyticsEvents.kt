package analytics

/** Names of the analytics reports. */
object AnalyticsEvents {

    /** The screen a purchase started from. */
    enum class PurchaseSource {
        PROFILE_SCREEN_GO_PREMIUM,
        INTRODUCTORY_OFFER_SCREEN,
        END_OF_TRIAL_SCREEN
    }

    /** How the account signed in. */
    enum class AuthMethod {
        EMAIL
    }
}
