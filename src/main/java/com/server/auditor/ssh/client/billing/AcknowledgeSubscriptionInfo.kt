package com.server.auditor.ssh.client.billing

import java.io.Serializable

/** A store purchase the cloud API is to acknowledge (a navigation argument). */
data class AcknowledgeSubscriptionInfo(
    val productId: String,
    val purchaseToken: String,
    val packageName: String
) : Serializable
