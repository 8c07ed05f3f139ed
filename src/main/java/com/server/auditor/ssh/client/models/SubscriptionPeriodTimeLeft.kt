package com.server.auditor.ssh.client.models

import java.util.concurrent.TimeUnit

/** Whole days, hours or minutes left of a period (0 once it has expired). */
object SubscriptionPeriodTimeLeft {

    private fun left(period: SubscriptionPeriod, unit: TimeUnit): Int =
        if (period.isExpired()) 0 else unit.convert(period.until - System.currentTimeMillis(), TimeUnit.MILLISECONDS).toInt()

    @JvmStatic
    fun getDaysLeft(period: SubscriptionPeriod) = left(period, TimeUnit.DAYS)

    @JvmStatic
    fun getHoursLeft(period: SubscriptionPeriod) = left(period, TimeUnit.HOURS)

    @JvmStatic
    fun getMinutesLeft(period: SubscriptionPeriod) = left(period, TimeUnit.MINUTES)

    /** Whether the period is over, so that the plan can be bought again. */
    @JvmStatic
    fun isUpgradable(period: SubscriptionPeriod) = period.isExpired()
}
