package onboardingdata

import analytics.FlowSource
import com.server.auditor.ssh.client.R

/**
 * What the feature promo shows for each premium feature id (the request codes its openers use):
 * title, description, image and the end-of-trial reason an upgrade from it reports. An unknown id
 * gets the general premium promo.
 */
class OnboardingDataSource {

    /** [imageRes] is a drawable, or a theme attribute naming one when [isImageAttribute]. */
    class OnboardingData(
        val titleRes: Int,
        val descriptionRes: Int,
        val imageRes: Int,
        val isImageAttribute: Boolean,
        val endOfTrialReason: FlowSource.EndOfTrialReason
    )

    fun getOnboardingData(featureId: Int): OnboardingData = FEATURES[featureId] ?: PREMIUM

    fun getEndOfTrialReason(featureId: Int): FlowSource.EndOfTrialReason = getOnboardingData(featureId).endOfTrialReason

    companion object {
        /** The features the promo knows, as the premium features list shows them. */
        val FEATURE_IDS get() = FEATURES.keys.toList()

        private val PREMIUM = OnboardingData(
            R.string.onboarding_premium_title, R.string.onboarding_premium_description,
            R.drawable.onboarding_feature_image, false, FlowSource.EndOfTrialReason.TRY_PREMIUM_SCREEN
        )

        private val FEATURES = mapOf(
            105 to OnboardingData(
                R.string.onboarding_sync_keys_title, R.string.onboarding_sync_keys_description,
                R.drawable.onboarding_feature_image, false, FlowSource.EndOfTrialReason.ENABLE_SYNC_WARNING
            )
        )
    }
}
