package com.server.auditor.ssh.client.fragments.trials

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.PriceFormatter

private fun updateProPlanButtonPrices(
    currencyCode: String,
    yearlyPrice: String,
    monthlyPrice: String,
    screen: EndOfTrialScreen,
    yearlyDiscountForDisplay: Int,
) {
    // Both prices are formatted with the same currency code, so the yearly and monthly labels
    // never show different currencies.
    val formattedYearlyPrice = PriceFormatter.formatPrice(currencyCode, yearlyPrice)
    val formattedMonthlyPrice = PriceFormatter.formatPrice(currencyCode, monthlyPrice)
    screen.binding.subscriptionProPlanButtonContent.yearlyPriceTextView.text = screen.getString(R.string.price_per_year, formattedYearlyPrice)
    screen.binding.subscriptionProPlanButtonContent.monthlyPriceTextView.text = screen.getString(R.string.price_per_month, formattedMonthlyPrice)
    // The discount is an Int placed into the label as it is.
    screen.binding.subscriptionProPlanButtonContent.discountTextView.text = screen.getString(R.string.discount_label, yearlyDiscountForDisplay)
}
