package com.server.auditor.ssh.client.navigation

import com.android.billingclient.api.ProductDetails
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.time.LocalDate
import java.time.Period
import java.time.temporal.ChronoUnit
import java.util.Currency
import java.util.Locale

/**
 * The app's one price formatter (the presenters also call it PricingHelper, BillingPriceFormatter
 * and PriceCalculator): store prices, given in micros of a currency, as display text, the price
 * per month of a longer period, the yearly discount and the length of a free phase.
 */
object PriceFormatter {

    val DEFAULT_CURRENCY: Currency = Currency.getInstance("USD")

    private const val MICROS = 1_000_000.0

    private val locale: Locale get() = Locale.getDefault(Locale.Category.FORMAT)

    /** [price] (a number) after the currency [symbol]. */
    fun format(symbol: String, price: String): String = symbol + price

    /** [price] (a number) after the symbol of the currency [currencyCode]. */
    fun formatPrice(currencyCode: String, price: String): String =
        format(Currency.getInstance(currencyCode).getSymbol(locale), price)

    /** [amount] of [currency] with its symbol, as the locale writes it. */
    fun formatPrice(currency: Currency, amount: Double): String =
        NumberFormat.getCurrencyInstance(locale).apply { this.currency = currency }.format(amount)

    /** The phase's price as a number (no symbol). */
    fun formatPrice(phase: ProductDetails.PricingPhase): String =
        formatAmount(Currency.getInstance(phase.priceCurrencyCode), amountOf(phase.priceAmountMicros))

    /** [amount] as a number with [currency]'s decimals (no symbol). */
    fun formatAmount(currency: Currency, amount: Double): String =
        NumberFormat.getNumberInstance(locale).apply {
            minimumFractionDigits = currency.defaultFractionDigits
            maximumFractionDigits = currency.defaultFractionDigits
        }.format(amount)

    /** The price shown for a plan. */
    fun createPlan(symbol: String, price: String): String = format(symbol, price)

    fun microsOf(phase: ProductDetails.PricingPhase): Long = phase.priceAmountMicros

    fun amountOf(micros: Long): Double = micros / MICROS

    fun formattedPrice(phase: ProductDetails.PricingPhase): String = phase.formattedPrice

    /** The phase's price for each month of its billing period. */
    fun priceAmount(phase: ProductDetails.PricingPhase): Double =
        amountOf(phase.priceAmountMicros) / Period.parse(phase.billingPeriod).toTotalMonths().coerceAtLeast(1)

    /** [amount] to whole cents. */
    fun roundAmount(amount: Double): Double = BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toDouble()

    /** The price per month of a yearly price. */
    fun calculateAnnualPrice(yearly: Double): Double = roundAmount(yearly / 12)

    /** The days the phase's billing period lasts from today. */
    fun periodDays(phase: ProductDetails.PricingPhase): Int {
        val today = LocalDate.now()
        return ChronoUnit.DAYS.between(today, today.plus(Period.parse(phase.billingPeriod))).toInt()
    }

    /** How many percent a year costs less at [yearly] than at twelve times [monthly]. */
    fun calculateDiscount(yearly: Double, monthly: Double): Int =
        if (monthly <= 0) 0 else Math.round((1 - yearly / (monthly * 12)) * 100).toInt()

    fun discountPercent(yearlyMicros: Long, monthlyMicros: Long): Int =
        calculateDiscount(amountOf(yearlyMicros), amountOf(monthlyMicros))
}
