package cloud

import data.DeviceInfoProvider
import data.PayloadCodec
import data.TokenCodec

/**
 * Leads the user through the rate-us survey: a low rating goes on to written feedback, a high one
 * to the offer of a store review. Each step answers through its callback. The answers themselves
 * are analytics reports, which the analytics stand-in drops, so none is kept here.
 */
class CloudSyncOrchestrator(
    private val tokenCodec: TokenCodec,
    private val payloadCodec: PayloadCodec,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val serializer: CloudSerializer,
    private val transport: CloudSyncTransport
) {

    fun rateUsDismissed() {
    }

    /** A low rating: the user is asked what went wrong. */
    fun ratingSelected(callback: TextFeedbackRouteCallback) = callback.onComplete()

    /** A high rating: the user is asked for a store review. */
    fun feedbackSelected(rating: Int, callback: RateUsRatingCallback) = callback.onAskLeaveReview()

    fun textFeedbackCancelled(rating: Int) {
    }

    fun submitTextFeedback(rating: Int, message: String, callback: FeedbackSubmittedCallback) = callback.onComplete()

    fun textFeedbackSkipped(rating: Int, callback: FeedbackDismissCallback) = callback.onComplete()

    /** The review is left on Google Play, where the app comes from. */
    fun leaveReviewAccepted(rating: Int, listener: LeaveReviewListener) = listener.onOpenGooglePlayReview()

    fun leaveReviewDeclined(rating: Int, listener: LeaveReviewDismissListener) = listener.onComplete()

    fun leaveReviewDismissed(rating: Int) {
    }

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
