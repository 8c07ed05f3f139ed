package offers

import android.app.Activity
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.NavigationFinishHandlerActivity

/**
 * Whether the introductory offer is still to be shown to the account that just signed up: set by
 * the sign-up, cleared once the offer flow is done with.
 */
class IntroductoryOfferStorage(private val storage: TermiusStorage) {

    val isNeedToShow: Boolean
        get() = storage.insensitiveKeyValueRepository.getBoolean(NEED_TO_SHOW, false)

    fun setNeedToShow(needToShow: Boolean) =
        storage.insensitiveKeyValueRepository.edit().putBoolean(NEED_TO_SHOW, needToShow).apply()

    fun setShouldShowOffer(shouldShow: Boolean) = setNeedToShow(shouldShow)

    companion object {
        private const val NEED_TO_SHOW = "introductory_offer_need_to_show"

        /** Opens the introductory-offer flow over [activity] while the offer is still to be shown. */
        @JvmStatic
        fun start(activity: Activity) {
            NavigationFinishHandlerActivity.start(
                activity,
                NavigationFinishHandlerActivity.NavigationFlow.IntroductoryOfferFlow,
                { IntroductoryOfferStorage(TermiusStorage.getInstance()).isNeedToShow },
                {},
                @JvmSerializableLambda { IntroductoryOfferStorage(TermiusStorage.getInstance()).setNeedToShow(false) },
            )
        }
    }
}
