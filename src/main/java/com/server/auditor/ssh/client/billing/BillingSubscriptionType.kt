package com.server.auditor.ssh.client.billing

/** What a purchase buys: a Pro subscription of one of the store's products. */
sealed class BillingSubscriptionType {
    data class Pro(val type: ProSubscriptionType) : BillingSubscriptionType()
}

/** The Pro products, by store product id; the free-trial kinds take the product's free-trial offer. */
enum class ProSubscriptionType(val productId: String, val freeTrial: Boolean) {
    AnnualFreeTrial("pro_yearly", true),
    MonthlyFreeTrial("pro_monthly", true),
    Annual("pro_yearly", false),
    Monthly("pro_monthly", false)
}
