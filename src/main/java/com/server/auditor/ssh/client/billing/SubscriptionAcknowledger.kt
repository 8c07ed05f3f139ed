package com.server.auditor.ssh.client.billing

import config.ConfigManager
import purchases.PurchasesRepository
import subscription.SubscriptionStateRepository

/**
 * Hands a new store purchase to the cloud API, which grants the plan to the signed-in account,
 * then acknowledges it with the store (an unacknowledged purchase is refunded by the store).
 */
class SubscriptionAcknowledger(
    private val billingLifecycle: GoogleBillingClientLifecycle,
    private val repository: BillingApiRepository,
    private val purchasesRepository: PurchasesRepository,
    private val subscriptionStateRepository: SubscriptionStateRepository,
    private val configManager: ConfigManager
) {

    /** Whether the cloud API granted the purchase. */
    suspend fun acknowledge(info: AcknowledgeSubscriptionInfo): Boolean {
        val granted = runCatching { repository.restore(info.productId, info.purchaseToken) }.getOrDefault(false)
        if (!granted) return false
        billingLifecycle.acknowledgePurchase(info.purchaseToken)
        purchasesRepository.markAcknowledged(info.productId)
        subscriptionStateRepository.setActive(true)
        return true
    }
}
