/*
 * Forwards each presenter call for the introductory offer screen into CommandViewState. Every
 * override wraps the same-named view method in a lambda and passes it with a string tag to either
 * state or once. Lasting screen parts go through state: set-up, offer selection, button texts,
 * payment info, button enablement and the processing dialog. Navigation, billing actions and
 * messages go through once. Arguments are captured in the lambda at call time, so the view later
 * receives exactly those values.
 */
package views

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingSubscriptionType
import com.server.auditor.ssh.client.presenters.IntroductoryOfferPresenter
import java.util.Calendar

/** Moxy view state of [IntroductoryOfferView]. */
class IntroductoryOfferViewState : CommandViewState<IntroductoryOfferView>(), IntroductoryOfferView {
    override fun initView() = state("initView") { initView() }
    override fun navigateToBeforeSurveyScreen(allowBackNavigation: Boolean) =
        once("navigateToBeforeSurveyScreen") { navigateToBeforeSurveyScreen(allowBackNavigation) }
    override fun navigateToCongratulationsScreen(paymentChargeDate: Calendar) =
        once("navigateToCongratulationsScreen") { navigateToCongratulationsScreen(paymentChargeDate) }
    override fun acknowledgePurchasedSubscription(purchasedSubscription: AcknowledgeSubscriptionInfo) =
        once("acknowledgePurchasedSubscription") { acknowledgePurchasedSubscription(purchasedSubscription) }
    override fun openSupportSitePage() = once("openSupportSitePage") { openSupportSitePage() }
    /**
     * The chosen OfferState is captured when this is called; a later selection is a new command
     * under the same selectIntroductoryOffer tag.
     */
    override fun selectIntroductoryOffer(selectedIntroductoryOffer: IntroductoryOfferPresenter.OfferState) =
        state("selectIntroductoryOffer") { selectIntroductoryOffer(selectedIntroductoryOffer) }
    /**
     * Show and hide pass the same processingPurchaseDialog tag, so the two name one slot; after a
     * show and then a hide, the hide is the latest command under that tag.
     */
    override fun showProcessingPurchaseDialog() = state("processingPurchaseDialog") { showProcessingPurchaseDialog() }
    override fun hideProcessingPurchaseDialog() = state("processingPurchaseDialog") { hideProcessingPurchaseDialog() }
    override fun restoreSubscription() = once("restoreSubscription") { restoreSubscription() }
    override fun buySubscription(subscriptionType: BillingSubscriptionType.Pro) =
        once("buySubscription") { buySubscription(subscriptionType) }
    override fun showCantRestoreSubscriptionErrorMessage() =
        once("showCantRestoreSubscriptionErrorMessage") { showCantRestoreSubscriptionErrorMessage() }
    override fun updatePaymentChargeInfo(paymentChargeDate: Calendar) =
        state("updatePaymentChargeInfo") { updatePaymentChargeInfo(paymentChargeDate) }
    /**
     * daysFree and both prices, already formatted strings, are forwarded as given; nothing here
     * parses or checks them.
     */
    override fun updateAnnualIntroductoryOfferButton(daysFree: Int, pricePerYear: String, pricePerMonth: String) =
        state("updateAnnualIntroductoryOfferButton") { updateAnnualIntroductoryOfferButton(daysFree, pricePerYear, pricePerMonth) }
    override fun updateMonthlyIntroductoryOfferButton(daysFree: Int, price: String) =
        state("updateMonthlyIntroductoryOfferButton") { updateMonthlyIntroductoryOfferButton(daysFree, price) }
    override fun showBillingServicesUnavailableMessage() =
        once("showBillingServicesUnavailableMessage") { showBillingServicesUnavailableMessage() }
    override fun showAlreadyOwned() = once("showAlreadyOwned") { showAlreadyOwned() }
    override fun setPurchaseButtonsEnabled(enabled: Boolean) = state("setPurchaseButtonsEnabled") { setPurchaseButtonsEnabled(enabled) }
}
