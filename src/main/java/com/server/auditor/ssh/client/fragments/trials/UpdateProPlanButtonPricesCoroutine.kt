package com.server.auditor.ssh.client.fragments.trials

import com.server.auditor.ssh.client.R

internal fun updateProPlanButtonPrices(
    currencyCode: String,
    yearlyPrice: String,
    monthlyPrice: String,
    screen: EndOfTrialScreen,
    yearlyDiscountForDisplay: Int,
) {
    // The presenter's prices come formatted with their currency (the store's formattedPrice, or
    // the formatter's defaults); [currencyCode] is the symbol they carry.
    val formattedYearlyPrice = yearlyPrice
    val formattedMonthlyPrice = monthlyPrice
    screen.binding.subscriptionProPlanButtonContent.yearlyPriceTextView.text = screen.getString(R.string.price_per_year, formattedYearlyPrice)
    screen.binding.subscriptionProPlanButtonContent.monthlyPriceTextView.text = screen.getString(R.string.price_per_month, formattedMonthlyPrice)
    // The discount is an Int placed into the label as it is.
    screen.binding.subscriptionProPlanButtonContent.discountTextView.text = screen.getString(R.string.discount_label, yearlyDiscountForDisplay)
}
