package com.server.auditor.ssh.client.billing

import com.server.auditor.ssh.client.app.TermiusStorage
import config.ConfigManager
import purchases.PurchasesRepository
import subscription.SubscriptionStateRepository

/**
 * The app's purchases through the store's billing client: the offers' prices, and the restore of
 * a subscription bought before, which the cloud API grants to the signed-in account.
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
