package com.server.auditor.ssh.client.billing

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import com.android.billingclient.api.ProductDetails
import com.google.gson.JsonObject
import config.ConfigManager
import java.util.UUID

/**
 * Stand-in for the app's Google Play billing client, which can't be had here. The store answers
 * but offers nothing and holds no purchase: only a test's own calls add offers
 * ([addOfferForTest]), a purchase the account already owns ([addPurchaseForTest]) or one the
 * user will confirm in the next purchase sheet of that product ([queuePurchaseForTest]).
 */
class GoogleBillingClientLifecycle(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val configManager: ConfigManager
) {

    /** Result of a purchase sheet: a Play response code and, for [OK], the purchase's JSON. */
    class LaunchResult(val responseCode: Int, val purchaseJson: String? = null)

    private val offers = LinkedHashMap<String, ProductDetails>()
    private val purchases = LinkedHashMap<String, JsonObject>()
    /** Product id -> the token of the purchase its next purchase sheet confirms. */
    private val queued = mutableMapOf<String, String>()

    /** Whether the Play account holds any purchase of the app. */
    fun isPurchased(): Boolean = purchases.isNotEmpty()

    var available = true
        @VisibleForTesting set

    /** Whether the store's billing service can be reached. */
    fun isAvailable(): Boolean = available

    /** The store's subscription products by product id. */
    fun queryOffers(): Map<String, ProductDetails> = if (isAvailable()) offers.toMap() else emptyMap()

    /** The product ids the Play account has bought. */
    fun queryPurchases(): List<String> = purchases.keys.toList()

    /** Opens the store's purchase sheet for [productId]'s offer [offerToken]. */
    fun launchBillingFlow(activity: Activity, productId: String, offerToken: String): LaunchResult {
        val offer = offers[productId]?.subscriptionOfferDetails?.firstOrNull { it.offerToken == offerToken }
        return when {
            !isAvailable() -> LaunchResult(BILLING_UNAVAILABLE)
            offer == null -> LaunchResult(ERROR)
            productId in purchases -> LaunchResult(ITEM_ALREADY_OWNED)
            productId !in queued -> LaunchResult(USER_CANCELED)
            else -> {
                val purchase = JsonObject().apply {
                    addProperty("orderId", "GPA." + UUID.randomUUID())
                    addProperty("packageName", context.packageName)
                    addProperty("productId", productId)
                    addProperty("purchaseTime", System.currentTimeMillis())
                    addProperty("purchaseState", 1)
                    addProperty("purchaseToken", queued.remove(productId))
                    addProperty("autoRenewing", true)
                    addProperty("acknowledged", false)
                }
                purchases[productId] = purchase
                LaunchResult(OK, purchase.toString())
            }
        }
    }

    /** Marks the purchase with [purchaseToken] acknowledged; whether the store knew it. */
    fun acknowledgePurchase(purchaseToken: String): Boolean {
        val purchase = purchases.values.firstOrNull { it["purchaseToken"].asString == purchaseToken } ?: return false
        purchase.addProperty("acknowledged", true)
        return true
    }

    @VisibleForTesting
    fun addOfferForTest(details: ProductDetails) {
        offers[details.productId] = details
    }

    @VisibleForTesting
    fun addPurchaseForTest(productId: String) {
        purchases[productId] = JsonObject().apply {
            addProperty("productId", productId)
            addProperty("purchaseToken", productId)
        }
    }

    /** Returns the token the store issues for that purchase. */
    @VisibleForTesting
    fun queuePurchaseForTest(productId: String): String = UUID.randomUUID().toString().also { queued[productId] = it }

    @VisibleForTesting
    fun clearForTest() {
        offers.clear()
        purchases.clear()
        queued.clear()
        available = true
    }

    companion object {
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
    }
}
