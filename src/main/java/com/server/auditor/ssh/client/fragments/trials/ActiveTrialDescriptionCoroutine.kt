/*
 * Writes the time left in a trial subscription period into the end-of-trial screen's subtitle. It
 * follows the same day, hour, minute fallback as the IxteLix variant but uses its own strings.
 */
package com.server.auditor.ssh.client.fragments.trials

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import com.server.auditor.ssh.client.models.SubscriptionPeriodTimeLeft

internal fun activeTrialDescription(subscriptionPeriod: SubscriptionPeriod, screen: EndOfTrialScreen) {
    val remainingDays = SubscriptionPeriodTimeLeft.getDaysLeft(subscriptionPeriod)
    val remainingHours = SubscriptionPeriodTimeLeft.getHoursLeft(subscriptionPeriod)
    val remainingMinutes = SubscriptionPeriodTimeLeft.getMinutesLeft(subscriptionPeriod)
    // With 2 days left, the days string wins even if hours or minutes are also positive. A period
    // with no positive count falls through to the shared expired title.
    val description = when {
        remainingDays > 0 -> screen.getString(R.string.you_have_n_days_left_on_your_free_trial, remainingDays)
        remainingHours > 0 -> screen.getString(R.string.you_have_n_hours_left_on_your_free_trial, remainingHours)
        remainingMinutes > 0 -> screen.getString(R.string.you_have_n_minutes_left_on_your_free_trial, remainingMinutes)
        else -> screen.getString(R.string.your_free_trial_has_expired_title)
    }
    screen.binding.subtitleTextView.text = description
}
