package com.server.auditor.ssh.client.billing

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import config.ConfigManager

/**
 * Stand-in for the app's Google Play billing client, which can't be had here. It offers the
 * store's subscriptions at fixed prices and reports no purchase: only a test's own call to
 * [addPurchaseForTest] adds one.
 */
class GoogleBillingClientLifecycle(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val configManager: ConfigManager
) {

    private val purchases = mutableSetOf<String>()

    /** Whether the Play account holds any purchase of the app. */
    fun isPurchased(): Boolean = purchases.isNotEmpty()

    /** Whether the store's billing service can be reached. */
    fun isAvailable(): Boolean = true

    /** The store's subscription offers: product id -> price in micros of [CURRENCY]. */
    fun queryOffers(): Map<String, Long> = OFFERS

    /** The product ids the Play account has bought. */
    fun queryPurchases(): List<String> = purchases.toList()

    @VisibleForTesting
    fun addPurchaseForTest(productId: String) {
        purchases += productId
    }

    companion object {
        const val CURRENCY = "USD"
        val OFFERS = mapOf("pro_monthly" to 10_000_000L, "pro_yearly" to 100_000_000L)
    }
}
