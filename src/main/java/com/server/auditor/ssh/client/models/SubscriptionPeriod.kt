package com.server.auditor.ssh.client.models

import java.io.Serializable

/** A plan's period: it ends at [until] (epoch milliseconds), or earlier when the server says [expired]. */
data class SubscriptionPeriod(val until: Long, val expired: Boolean = false) : Serializable {

    fun isExpired() = expired || until <= System.currentTimeMillis()
}
