package com.server.auditor.ssh.client.billing

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import config.ConfigManager

/**
 * Stand-in for the app's Google Play billing client, which can't be had here. It reports no
 * purchase: only a test's own call to [addPurchaseForTest] adds one.
 */
class GoogleBillingClientLifecycle(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val configManager: ConfigManager
) {

    private val purchases = mutableSetOf<String>()

    /** Whether the Play account holds any purchase of the app. */
    fun isPurchased(): Boolean = purchases.isNotEmpty()

    @VisibleForTesting
    fun addPurchaseForTest(productId: String) {
        purchases += productId
    }

    companion object
}
