package sharing

import repositories.MultikeyPromotionRepository

/**
 * Starts sharing a group with multikey: the first time, the promotion screen is shown instead;
 * after that the sharing goes on.
 */
class ApiKeyHolder(private val promotionRepository: MultikeyPromotionRepository, private val listener: Listener) {

    interface Listener {
        fun onShowPromotionScreen()
        fun onSkipPromotionScreen()
    }

    suspend fun startSharing() {
        if (promotionRepository.isPromotionShown()) {
            listener.onSkipPromotionScreen()
        } else {
            promotionRepository.markPromotionShown()
            listener.onShowPromotionScreen()
        }
    }
}
