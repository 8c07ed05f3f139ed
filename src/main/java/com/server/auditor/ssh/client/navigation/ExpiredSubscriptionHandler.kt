/*
 * Maps an expired-subscription screen type to an end-of-trial screen variant and reports whether a
 * screen was requested. handleExpiredSubscription chooses the variant, and
 * openEndOfSubscriptionFlow launches a coroutine in the activity's lifecycleScope that starts
 * EndOfTrialActivity with the TRIAL_EXPIRED reason. The Boolean is returned before that coroutine
 * runs, so true means only that the launch was scheduled.
 */
package com.server.auditor.ssh.client.navigation

import analytics.FlowSource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.models.ExpiredSubscriptionScreenType
import extensions.exhaustive
import interactors.TrialPromoShowedInteractor
import kotlinx.coroutines.launch

/**
 * Returns true exactly for the branches that call openEndOfSubscriptionFlow and false for the
 * rest.
 */
fun handleExpiredSubscription(
    activity: FragmentActivity,
    expiredSubscriptionScreenType: ExpiredSubscriptionScreenType,
    trialPromoShowedInteractor: TrialPromoShowedInteractor
): Boolean {
    return when (expiredSubscriptionScreenType) {
        ExpiredSubscriptionScreenType.ExpiredProPaid,
        ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
        ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
        ExpiredSubscriptionScreenType.ExpiredProTrial -> {
            // For these four types, the screen opens only if the trial promo has not been shown
            // yet; otherwise the function opens nothing and returns false.
            val isTrialPromoShowed = trialPromoShowedInteractor.isTrialPromoShowed()
            if (!isTrialPromoShowed) {
                openEndOfSubscriptionFlow(activity, EndOfTrialActivity.EndOfTrialType.ProTrialType)
                true
            } else {
                false
            }
        }

        is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner,
        is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner -> {
            // Team-owner trial cases reuse ProTrialType and skip the promo check, so they always
            // return true.
            openEndOfSubscriptionFlow(activity, EndOfTrialActivity.EndOfTrialType.ProTrialType)
            true
        }

        ExpiredSubscriptionScreenType.ExpiredTeamMember -> {
            openEndOfSubscriptionFlow(activity, EndOfTrialActivity.EndOfTrialType.TeamMemberType)
            true
        }

        ExpiredSubscriptionScreenType.ExpiredTeamOwner -> {
            openEndOfSubscriptionFlow(activity, EndOfTrialActivity.EndOfTrialType.TeamOwnerType)
            true
        }

        // UndefinedType opens nothing and returns false.
        ExpiredSubscriptionScreenType.UndefinedType -> false

        ExpiredSubscriptionScreenType.IxteLixOwnerAwaitingDowngrade -> {
            openEndOfSubscriptionFlow(activity, EndOfTrialActivity.EndOfTrialType.AwaitingDowngradeType)
            true
        }
    }.exhaustive
}

// Opens the end-of-trial screen only while the activity is at least started.
private fun openEndOfSubscriptionFlow(
    activity: FragmentActivity,
    endOfTrialType: EndOfTrialActivity.EndOfTrialType
) {
    // The lifecycle check runs inside the coroutine, so a stopped activity gets no screen and this
    // function gives no signal of that.
    activity.lifecycleScope.launch {
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            EndOfTrialActivity.start(
                activity,
                endOfTrialType,
                FlowSource.EndOfTrialReason.TRIAL_EXPIRED
            )
        }
    }
}
