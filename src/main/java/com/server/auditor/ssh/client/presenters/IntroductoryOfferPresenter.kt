/*
 * Drives the introductory free-trial offer screen: it takes the annual and monthly billing offer
 * details, turns them into button text, tracks which offer the user picked and passes purchase,
 * restore and support actions on to the view. Every event handler except the Moxy lifecycle
 * overrides runs inside presenterScope and reaches the view only through viewState. The two stored
 * offer details and selectedOffer are shared state. The selection handlers, showChargeDate and
 * onTryFreeButtonClicked all read selectedOffer, and charge dates use fixed trial lengths until
 * onObtainBillingOffersSuccess has stored real details. After a purchase is acknowledged or
 * restored, the charge date for the selected offer is computed and sent along with navigation to
 * the congratulations screen.
 */
package com.server.auditor.ssh.client.presenters

import com.android.billingclient.api.ProductDetails
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingSubscriptionType
import com.server.auditor.ssh.client.billing.ProSubscriptionType
import com.server.auditor.ssh.client.navigation.PriceFormatter
import config.ConfigManager
import analytics.FlowSource
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.IntroductoryOfferView
import java.util.Calendar
import java.util.Locale

class IntroductoryOfferPresenter : MvpPresenter<IntroductoryOfferView>() {
    /**
     * Records which of the two offers is currently chosen. Both when expressions over it are
     * exhaustive, so adding a case forces each of them to be updated.
     */
    sealed class OfferState {
        object AnnualOffer : OfferState()
        object MonthlyOffer : OfferState()
    }

    /**
     * Kept from the last onObtainBillingOffersSuccess call. Until then it is null, and charge
     * dates fall back to the companion's default trial lengths.
     */
    private var annualOfferDetails: ProductDetails.SubscriptionOfferDetails? = null
    private var monthlyOfferDetails: ProductDetails.SubscriptionOfferDetails? = null

    /**
     * Starts as the annual offer, so a purchase or charge date requested before any selection uses
     * the annual free trial.
     */
    private var selectedOffer: OfferState = OfferState.AnnualOffer

    private val userSession: TermiusStorage = TermiusStorage.getInstance()
    private val subscriptionManager: ConfigManager = ConfigManager.getInstance()

    /**
     * Formatting locale, read once on first use. It picks the currency symbol shown on the offer
     * buttons.
     */
    private val locale: Locale by lazy { Locale.getDefault(Locale.Category.FORMAT) }

    fun onAnnualIntroductoryOfferSelected() {
        presenterScope.launch {
            selectedOffer = OfferState.AnnualOffer

            // The first zero-priced phase is taken as the free trial. A missing offer or no free
            // phase gives null, and the charge date then uses the 14-day default.
            val pricingPhase = annualOfferDetails
                ?.pricingPhases
                ?.pricingPhaseList
                ?.firstOrNull { it.priceAmountMicros == 0L }

            val chargeDate = calculateChargeDate(pricingPhase, SUBSCRIPTION_PERIOD_AVAILABLE_FOR_FREE_TRIAL_ANNUAL)

            viewState.updatePaymentChargeInfo(chargeDate)
        }
    }

    fun onMonthlyIntroductoryOfferSelected() {
        presenterScope.launch {
            selectedOffer = OfferState.MonthlyOffer

            val pricingPhase = monthlyOfferDetails
                ?.pricingPhases
                ?.pricingPhaseList
                ?.firstOrNull { it.priceAmountMicros == 0L }

            val chargeDate = calculateChargeDate(pricingPhase, SUBSCRIPTION_PERIOD_AVAILABLE_FOR_FREE_TRIAL_MONTHLY)

            viewState.updatePaymentChargeInfo(chargeDate)
        }
    }

    fun onTryFreeButtonClicked() {
        presenterScope.launch {
            // Maps the current choice to the Pro free-trial subscription that the view is asked to
            // buy.
            val subscriptionType = when(selectedOffer) {
                OfferState.AnnualOffer -> BillingSubscriptionType.Pro(ProSubscriptionType.AnnualFreeTrial)
                OfferState.MonthlyOffer -> BillingSubscriptionType.Pro(ProSubscriptionType.MonthlyFreeTrial)
            }

            viewState.buySubscription(subscriptionType)
        }
    }

    fun onContactSupportButtonClicked() {
        presenterScope.launch {
            viewState.openSupportSitePage()
        }
    }

    /**
     * Re-enables the purchase buttons, which onObtainBillingOffersFailed disables.
     */
    fun onCloseButtonClicked() {
        presenterScope.launch {
            viewState.setPurchaseButtonsEnabled(true)
        }
    }

    fun onObtainBillingOffersFailed() {
        presenterScope.launch {
            viewState.setPurchaseButtonsEnabled(false)
        }
    }

    fun onObtainBillingOffersSuccess(proAnnualOfferDetails: ProductDetails.SubscriptionOfferDetails,
                                     proMonthlyOfferDetails: ProductDetails.SubscriptionOfferDetails) {
        presenterScope.launch {
            // Stores both details as the buttons are filled in, so later charge-date calculations
            // use the offers' real free phases instead of the defaults.
            showAnnualOffer(proAnnualOfferDetails)
            showMonthlyOffer(proMonthlyOfferDetails)
        }
    }

    fun onPurchaseAcknowledged() {
        presenterScope.launch {
            viewState.hideProcessingPurchaseDialog()
            // Reads selectedOffer at this moment, so the congratulations screen gets the charge
            // date of the offer chosen last.
            showChargeDate()
        }
    }

    fun onPurchaseNotAcknowledged() {
        presenterScope.launch {
            viewState.hideProcessingPurchaseDialog()
            showChargeDate()
        }
    }

    fun onBillingServicesUnavailable() {
        presenterScope.launch {
            viewState.showBillingServicesUnavailableMessage()
        }
    }

    private fun showAnnualOffer(proAnnualOfferDetails: ProductDetails.SubscriptionOfferDetails) {
        annualOfferDetails = proAnnualOfferDetails

        val phases = proAnnualOfferDetails.pricingPhases.pricingPhaseList
        val introductoryOfferPhase = phases.firstOrNull { it.priceAmountMicros == 0L }
        // Expects at least one phase, because last() throws on an empty list. The last phase is
        // read as the regular Pro price.
        val proPlanPhase = phases.last()

        // With no zero-priced phase, the button is given a free period of 0.
        val freePeriod = introductoryOfferPhase?.let { PriceFormatter.periodDays(it) } ?: 0
        val currency = java.util.Currency.getInstance(proPlanPhase.priceCurrencyCode)
        val symbol = currency.getSymbol(locale)
        val priceAmount = PriceFormatter.priceAmount(proPlanPhase)

        val price = PriceFormatter.format(symbol, PriceFormatter.formatPrice(proPlanPhase))
        // The annual button also gets a second string: the raw amount passed through roundAmount,
        // formatted with the same currency and symbol. The monthly button receives no such value.
        val fullPrice = PriceFormatter.format(symbol, PriceFormatter.formatAmount(currency, PriceFormatter.roundAmount(priceAmount)))
        viewState.updateAnnualIntroductoryOfferButton(freePeriod, price, fullPrice)
    }

    private fun showMonthlyOffer(proMonthlyOfferDetails: ProductDetails.SubscriptionOfferDetails) {
        monthlyOfferDetails = proMonthlyOfferDetails

        val phases = proMonthlyOfferDetails.pricingPhases.pricingPhaseList
        val introductoryOfferPhase = phases.firstOrNull { it.priceAmountMicros == 0L }
        val proPlanPhase = phases.last()

        val freePeriod = introductoryOfferPhase?.let { PriceFormatter.periodDays(it) } ?: 0
        val currency = java.util.Currency.getInstance(proPlanPhase.priceCurrencyCode)
        val symbol = currency.getSymbol(locale)

        val price = PriceFormatter.format(symbol, PriceFormatter.formatPrice(proPlanPhase))
        viewState.updateMonthlyIntroductoryOfferButton(freePeriod, price)
    }

    private fun showChargeDate() {
        // Pairs the stored details of the selected offer with its default trial length, which is
        // 14 for annual or 3 for monthly.
        val (pricingPhase, freePeriod) = when (selectedOffer) {
            OfferState.AnnualOffer -> {
                annualOfferDetails to SUBSCRIPTION_PERIOD_AVAILABLE_FOR_FREE_TRIAL_ANNUAL
            }

            OfferState.MonthlyOffer -> {
                monthlyOfferDetails to SUBSCRIPTION_PERIOD_AVAILABLE_FOR_FREE_TRIAL_MONTHLY
            }
        }

        val pricingPhaseEntity = pricingPhase?.pricingPhases?.pricingPhaseList?.firstOrNull {
            it.priceAmountMicros == 0L
        }

        val chargeDate = calculateChargeDate(phase = pricingPhaseEntity, defaultFreeTrialPeriod = freePeriod)

        viewState.navigateToCongratulationsScreen(chargeDate)
    }

    // Uses the default trial length when no free pricing phase is available
    private fun calculateChargeDate(phase: ProductDetails.PricingPhase?,
                                    defaultFreeTrialPeriod: Int) : Calendar {
        // Example: with no phase and the annual default of 14, a call on 25 January returns 8
        // February, because Calendar.add carries the day into the next month. The time of day
        // stays at the current time.
        val freePeriod = phase?.let { PriceFormatter.periodDays(it) } ?: defaultFreeTrialPeriod
        val chargeDate = Calendar.getInstance()
        chargeDate.add(Calendar.DAY_OF_MONTH, freePeriod)
        return chargeDate
    }

    fun onProductAlreadyOwned() {
        presenterScope.launch {
            viewState.hideProcessingPurchaseDialog()
            viewState.showAlreadyOwned()
        }
    }

    fun onProductPurchased(purchasedSubscription: AcknowledgeSubscriptionInfo) {
        presenterScope.launch {
            // Records the introductory-offer flow source before the view acknowledges the
            // purchase. The username passed is null when getApiKey returns null.
            subscriptionManager.setFlowSource(userSession.getApiKey()?.username,
                FlowSource.Type.INTRODUCTORY_OFFER,
                FlowSource.Channel.EMAIL, true)

            viewState.hideProcessingPurchaseDialog()

            viewState.acknowledgePurchasedSubscription(purchasedSubscription)
        }
    }

    fun onPurchaseDismissed() {
        presenterScope.launch {
            // A dismissed purchase sends the user on to the survey screen, passing true to the
            // view.
            viewState.navigateToBeforeSurveyScreen(true)
        }
    }

    fun onRestoreClick() {
        presenterScope.launch {
            viewState.restoreSubscription()
        }
    }

    fun onSubscriptionNotRestored() {
        presenterScope.launch {
            viewState.hideProcessingPurchaseDialog()
            viewState.showCantRestoreSubscriptionErrorMessage()
        }
    }

    fun onSubscriptionRestored() {
        presenterScope.launch {
            viewState.hideProcessingPurchaseDialog()
            showChargeDate()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Runs once per presenter, and before the subscriptions are requested from ConfigManager.
        viewState.initView()
        subscriptionManager.loadSubscriptions()
    }

    override fun attachView(view: IntroductoryOfferView) {
        super.attachView(view)
        // Re-sends the current choice on every attach, so a recreated view shows the offer that
        // was chosen earlier.
        viewState.selectIntroductoryOffer(selectedOffer)
    }

    companion object {
        /**
         * Fallback trial lengths in days. They are used only when no zero-priced phase is known
         * for the selected offer.
         */
        private const val SUBSCRIPTION_PERIOD_AVAILABLE_FOR_FREE_TRIAL_ANNUAL = 14
        private const val SUBSCRIPTION_PERIOD_AVAILABLE_FOR_FREE_TRIAL_MONTHLY = 3
    }
}
