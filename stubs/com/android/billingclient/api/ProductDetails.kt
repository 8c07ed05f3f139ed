package com.android.billingclient.api

/**
 * Stand-in for the Google Play billing library's ProductDetails (the library isn't served): a
 * store product with its subscription offers, each a list of pricing phases (a free trial phase
 * has price 0). Only the members the app reads.
 */
class ProductDetails(val productId: String, val subscriptionOfferDetails: List<SubscriptionOfferDetails>?) {

    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases(val pricingPhaseList: List<PricingPhase>)

    /** [billingPeriod] is an ISO-8601 period (`P14D`, `P1M`, `P1Y`). */
    class PricingPhase(
        val priceAmountMicros: Long,
        val priceCurrencyCode: String,
        val formattedPrice: String,
        val billingPeriod: String
    )
}
