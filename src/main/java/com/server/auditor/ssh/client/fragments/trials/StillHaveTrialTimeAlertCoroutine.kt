/*
 * Shows a dialog over the end-of-trial screen that states how much trial time remains, with a
 * fixed message and a single back-to-plans button.
 */
package com.server.auditor.ssh.client.fragments.trials

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import com.server.auditor.ssh.client.models.SubscriptionPeriodTimeLeft

internal fun stillHaveTrialTimeAlert(subscriptionPeriod: SubscriptionPeriod, screen: EndOfTrialScreen) {
    val remainingDays = SubscriptionPeriodTimeLeft.getDaysLeft(subscriptionPeriod)
    val remainingHours = SubscriptionPeriodTimeLeft.getHoursLeft(subscriptionPeriod)
    val remainingMinutes = SubscriptionPeriodTimeLeft.getMinutesLeft(subscriptionPeriod)
    // Unlike the subtitle helpers, this has no expired case. With 0 days and 0 hours, the minutes
    // string is used even when minutes is 0 or negative.
    val title = when {
        remainingDays > 0 -> screen.getString(R.string.you_still_have_n_days_left, remainingDays)
        remainingHours > 0 -> screen.getString(R.string.you_still_have_n_hours_left, remainingHours)
        else -> screen.getString(R.string.you_still_have_n_minutes_left, remainingMinutes)
    }
    MaterialAlertDialogBuilder(screen.requireActivity())
        .setTitle(title)
        .setMessage(R.string.you_will_be_able_to_switch_to_the_starter_plan_after_the_trial_ends)
        .setPositiveButton(R.string.back_to_plans, null)
        .show()
}
