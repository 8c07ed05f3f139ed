package com.server.auditor.ssh.client.billing

import android.app.Activity
import analytics.AnalyticsEvents
import billing.PurchaseInfo
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.TermiusStorage
import config.ConfigManager
import purchases.PurchasesRepository
import subscription.SubscriptionStateRepository

/**
 * The app's purchases through the store's billing client: the offers and their prices, the
 * purchase sheet, and the acknowledgement or restore of a subscription, which the cloud API
 * grants to the signed-in account.
 */
class BillingManager(
    private val billingLifecycle: GoogleBillingClientLifecycle,
    private val billingApiRepository: BillingApiRepository,
    private val purchasesRepository: PurchasesRepository,
    private val subscriptionStateRepository: SubscriptionStateRepository,
    private val analytics: ConfigManager
) {

    sealed class RestoreResult {
        object Restored : RestoreResult()
        object NothingToRestore : RestoreResult()
        object AccountRequired : RestoreResult()
        object NotAcknowledged : RestoreResult()
        object Failed : RestoreResult()
        object ServiceUnavailable : RestoreResult()
    }

    sealed class LaunchBillingFlowResult {
        object AlreadyOwned : LaunchBillingFlowResult()
        object BillingUnavailable : LaunchBillingFlowResult()
        object Canceled : LaunchBillingFlowResult()
        object Failed : LaunchBillingFlowResult()
        data class Success(val purchaseInfo: AcknowledgeSubscriptionInfo) : LaunchBillingFlowResult()
    }

    /** The offer [type] buys: for a free-trial kind the product's offer with a free phase; null when the store has none. */
    fun getOfferDetails(type: BillingSubscriptionType.Pro): ProductDetails.SubscriptionOfferDetails? {
        val offers = billingLifecycle.queryOffers()[type.type.productId]?.subscriptionOfferDetails.orEmpty()
        return offers.firstOrNull { offer ->
            offer.pricingPhases.pricingPhaseList.any { it.priceAmountMicros == 0L } == type.type.freeTrial
        }
    }

    /** Whether the Play account already holds a subscription. */
    fun hasActiveSubscription(): Boolean = billingLifecycle.queryPurchases().isNotEmpty()

    /** Opens the store's purchase sheet for [type]; [source] is the screen it was opened from. */
    fun launchBillingFlow(
        activity: Activity,
        type: BillingSubscriptionType.Pro,
        source: AnalyticsEvents.PurchaseSource
    ): LaunchBillingFlowResult {
        if (!billingLifecycle.isAvailable()) return LaunchBillingFlowResult.BillingUnavailable
        val offer = getOfferDetails(type) ?: return LaunchBillingFlowResult.Failed
        val result = billingLifecycle.launchBillingFlow(activity, type.type.productId, offer.offerToken)
        return when (result.responseCode) {
            GoogleBillingClientLifecycle.OK -> {
                val purchase = Gson().fromJson(result.purchaseJson, PurchaseInfo::class.java)
                LaunchBillingFlowResult.Success(
                    AcknowledgeSubscriptionInfo(purchase.productId, purchase.purchaseToken, purchase.packageName)
                )
            }
            GoogleBillingClientLifecycle.ITEM_ALREADY_OWNED -> LaunchBillingFlowResult.AlreadyOwned
            GoogleBillingClientLifecycle.BILLING_UNAVAILABLE -> LaunchBillingFlowResult.BillingUnavailable
            GoogleBillingClientLifecycle.USER_CANCELED -> LaunchBillingFlowResult.Canceled
            else -> LaunchBillingFlowResult.Failed
        }
    }

    /** Has the cloud API grant [info]'s purchase to the account; whether it did. */
    suspend fun acknowledgePurchase(info: AcknowledgeSubscriptionInfo): Boolean =
        SubscriptionAcknowledger(billingLifecycle, billingApiRepository, purchasesRepository, subscriptionStateRepository, analytics)
            .acknowledge(info)

    /** Whether the store answered with the offers' prices. */
    suspend fun requestBillingPrices(): Boolean = billingLifecycle.queryOffers().isNotEmpty()

    /** Hands the store's purchase to the cloud API for the signed-in account. */
    suspend fun restoreSubscription(): RestoreResult {
        if (!TermiusStorage.getInstance().isLoggedIn) return RestoreResult.AccountRequired
        if (!billingLifecycle.isAvailable()) return RestoreResult.ServiceUnavailable
        val productId = billingLifecycle.queryPurchases().firstOrNull() ?: return RestoreResult.NothingToRestore
        val granted = runCatching { billingApiRepository.restore(productId) }.getOrElse { return RestoreResult.Failed }
        if (!granted) return RestoreResult.NotAcknowledged
        purchasesRepository.markAcknowledged(productId)
        subscriptionStateRepository.setActive(true)
        return RestoreResult.Restored
    }
}
