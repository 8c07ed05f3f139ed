/*
 * Declares the paywall presenter's calls. These set up the two offer buttons with their days and
 * prices, select an offer, and show the payment charge date. They also cover buying, restoring and
 * acknowledging a subscription, the processing dialog, enabling the purchase buttons, and the
 * navigation and messages that end or follow a purchase.
 */
package views

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingSubscriptionType
import com.server.auditor.ssh.client.presenters.IntroductoryOfferPresenter
import moxy.MvpView
import java.util.Calendar

/** The introductory offer's paywall: the annual and monthly free-trial offers. */
interface IntroductoryOfferView : MvpView {
    fun initView()
    fun navigateToBeforeSurveyScreen(allowBackNavigation: Boolean)
    fun navigateToCongratulationsScreen(paymentChargeDate: Calendar)
    fun acknowledgePurchasedSubscription(purchasedSubscription: AcknowledgeSubscriptionInfo)
    fun openSupportSitePage()
    fun selectIntroductoryOffer(selectedIntroductoryOffer: IntroductoryOfferPresenter.OfferState)
    fun showProcessingPurchaseDialog()
    fun hideProcessingPurchaseDialog()
    fun restoreSubscription()
    fun buySubscription(subscriptionType: BillingSubscriptionType.Pro)
    fun showCantRestoreSubscriptionErrorMessage()
    fun updatePaymentChargeInfo(paymentChargeDate: Calendar)
    /**
     * Prices are passed as strings and the free days as an Int.
     */
    fun updateAnnualIntroductoryOfferButton(daysFree: Int, pricePerYear: String, pricePerMonth: String)
    fun updateMonthlyIntroductoryOfferButton(daysFree: Int, price: String)
    fun showBillingServicesUnavailableMessage()
    fun showAlreadyOwned()
    fun setPurchaseButtonsEnabled(enabled: Boolean)
}
