package com.server.auditor.ssh.client.presenters.trials

import com.android.billingclient.api.ProductDetails
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import gc.EndOfTrialScreenView
import ib.FreePlanSelected
import ib.MonthlyPlanSelected
import ib.PlanCardEvent
import ib.TeamPlanSelected
import ib.YearlyPlanSelected
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import billing.BillingPriceFormatter

class EndOfTrialScreenPresenter: MvpPresenter<EndOfTrialScreenView>() {

    // Locale used to format currency symbols and prices
    private val locale: Locale by lazy { Locale.getDefault(Locale.Category.FORMAT) }

    fun onObtainBillingPriceSuccess(
        proAnnualOfferDetails: ProductDetails.SubscriptionOfferDetails,
        proMonthlyOfferDetails: ProductDetails.SubscriptionOfferDetails
    ) {
        presenterScope.launch {
            // Only the first pricing phase of each offer is read. If either offer has no phases,
            // the failure path runs instead.
            val annualOfferPricingPhase = proAnnualOfferDetails.pricingPhases.pricingPhaseList.firstOrNull()
            val monthlyOfferPricingPhase = proMonthlyOfferDetails.pricingPhases.pricingPhaseList.firstOrNull()

            if (annualOfferPricingPhase != null && monthlyOfferPricingPhase != null) {
                try {
                    // The currency comes from the annual phase only and is used for the symbol and
                    // the annual amount. An unknown currency code raises IllegalArgumentException,
                    // which is caught below.
                    val currency = Currency.getInstance(annualOfferPricingPhase.priceCurrencyCode)
                    val currencySymbol = currency.getSymbol(locale)
                    val yearlyPriceAmount = BillingPriceFormatter.amountOf(
                        BillingPriceFormatter.microsOf(annualOfferPricingPhase)
                    )
                    val monthlyPrice = BillingPriceFormatter.formattedPrice(monthlyOfferPricingPhase)
                    val yearlyPrice = BillingPriceFormatter.formattedPrice(annualOfferPricingPhase)
                    val annuallyPrice = BillingPriceFormatter.formatAmount(
                        currency,
                        yearlyPriceAmount
                    )
                    // The discount compares the annual and monthly phases in micros, not their
                    // formatted strings.
                    val discount = BillingPriceFormatter.discountPercent(
                        BillingPriceFormatter.microsOf(annualOfferPricingPhase),
                        BillingPriceFormatter.microsOf(monthlyOfferPricingPhase)
                    )

                    dollarPrices = BillingPrices(
                        currencySymbol,
                        yearlyPrice,
                        monthlyPrice,
                        discount,
                        annuallyPrice
                    )
                    publishPlanItems()
                    showPrices()
                } catch (nullPointerException: NullPointerException) {
                    onObtainBillingPriceFailed()
                } catch (unsupportedOperationException: UnsupportedOperationException) {
                    onObtainBillingPriceFailed()
                } catch (illegalArgumentException: IllegalArgumentException) {
                    onObtainBillingPriceFailed()
                }
            } else {
                onObtainBillingPriceFailed()
            }
        }
    }


    fun onPlanCardChanged(event: PlanCardEvent) {
        presenterScope.launch {
            // Any event type not listed falls back to the default selection.
            when(event) {
                is YearlyPlanSelected -> viewState.showYearlyPlanSelected()
                is MonthlyPlanSelected -> viewState.showMonthlyPlanSelected()
                is FreePlanSelected -> viewState.showFreePlanSelected()
                is TeamPlanSelected -> viewState.showTeamPlanSelected()
                else -> {
                    viewState.showDefaultPlanSelected()
                }
            }
        }
    }

    fun onTeamDeactivationResultReceived(target: EndOfTeamTrialTargetAction) {
        presenterScope.launch {
            // The purchase call runs before its screen opens. Any other target throws
            // IllegalStateException inside the coroutine.
            when(target) {
                is EndOfTeamTrialTargetAction.BuyProMonthlyPlan -> {
                    billingInteractor.buyProMonthlyPlan()
                    viewState.openMonthlyPlanPurchase()
                }
                is EndOfTeamTrialTargetAction.BuyProYearlyPlan -> {
                    billingInteractor.buyProYearlyPlan()
                    viewState.openYearlyPlanPurchase()
                }
                else -> throw IllegalStateException()
            }
        }
    }
}
