/*
 * Checks how PriceFormatter turns store pricing phases, whose amounts are in micros, into display
 * strings, monthly prices, discount percents and day counts.
 */
package com.server.auditor.ssh.client.navigation

import com.android.billingclient.api.ProductDetails
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class PriceFormatterTest {

    private fun phase(micros: Long, period: String) = ProductDetails.PricingPhase(micros, "USD", "", period)

    @Test
    fun storePricesBecomeMonthlyPricesDiscountsAndFreeDays() {
        Locale.setDefault(Locale.US)
        val yearly = phase(99_990_000, "P1Y")
        assertEquals("99.99", PriceFormatter.formatPrice(yearly))
        // 99.99 a year spread over 12 months is 8.3325, which shows as $8.33.
        assertEquals("$8.33", PriceFormatter.format("$", PriceFormatter.formatAmount(PriceFormatter.DEFAULT_CURRENCY,
            PriceFormatter.roundAmount(PriceFormatter.priceAmount(yearly)))))
        assertEquals(17, PriceFormatter.discountPercent(99_990_000, 9_990_000))
        assertEquals(0, PriceFormatter.calculateDiscount(120.0, 0.0))
        // P2W is an ISO 8601 period of two weeks, so 14 days.
        assertEquals(14, PriceFormatter.periodDays(phase(0, "P2W")))
        assertEquals("$99.99", PriceFormatter.formatPrice(PriceFormatter.DEFAULT_CURRENCY, 99.99))
    }
}
