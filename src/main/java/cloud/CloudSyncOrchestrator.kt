package cloud

import config.ConfigManager
import data.DeviceInfoProvider
import data.PayloadCodec
import data.TokenCodec

/**
 * Leads the user through the rate-us survey: a low rating goes on to written feedback, a high one
 * to the offer of a store review. Each step answers through its callback; the user's answers go to
 * the analytics service.
 */
class CloudSyncOrchestrator(
    private val tokenCodec: TokenCodec,
    private val payloadCodec: PayloadCodec,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val serializer: CloudSerializer,
    private val transport: CloudSyncTransport
) {

    private fun report(answer: String, rating: Int = 0, feedback: String? = null) =
        ConfigManager.getInstance().reportRateUsAnswer(answer, rating, feedback)

    fun rateUsDismissed() = report("dismissed")

    /** A low rating: the user is asked what went wrong. */
    fun ratingSelected(callback: TextFeedbackRouteCallback) = callback.onComplete()

    /** A high rating: the user is asked for a store review. */
    fun feedbackSelected(rating: Int, callback: RateUsRatingCallback) {
        report("rated", rating)
        callback.onAskLeaveReview()
    }

    fun textFeedbackCancelled(rating: Int) = report("feedback_cancelled", rating)

    fun submitTextFeedback(rating: Int, message: String, callback: FeedbackSubmittedCallback) {
        report("feedback", rating, message)
        callback.onComplete()
    }

    fun textFeedbackSkipped(rating: Int, callback: FeedbackDismissCallback) {
        report("feedback_skipped", rating)
        callback.onComplete()
    }

    /** The review is left on Google Play, where the app comes from. */
    fun leaveReviewAccepted(rating: Int, listener: LeaveReviewListener) {
        report("review_accepted", rating)
        listener.onOpenGooglePlayReview()
    }

    fun leaveReviewDeclined(rating: Int, listener: LeaveReviewDismissListener) {
        report("review_declined", rating)
        listener.onComplete()
    }

    fun leaveReviewDismissed(rating: Int) = report("review_dismissed", rating)

    interface TextFeedbackRouteCallback {
        fun onComplete()
    }

    interface RateUsRatingCallback {
        fun onFinish()
        fun onAskLeaveReview()
    }

    interface FeedbackSubmittedCallback {
        fun onComplete()
    }

    interface FeedbackDismissCallback {
        fun onComplete()
    }

    interface LeaveReviewListener {
        fun onOpenGooglePlayReview()
        fun onOpenG2Review()
    }

    interface LeaveReviewDismissListener {
        fun onComplete()
    }
}
