package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.AnalyticsEvents
import analytics.FlowSource
import com.server.auditor.ssh.client.R
import java.io.Serializable

/**
 * The plan screen: opened as a promo (choose a plan) or for an expired plan, by [start]. Its plan
 * cards are not in this form of the screen yet.
 */
class EndOfTrialActivity : TermiusBasicActivity() {

    /** What the screen is opened for. */
    sealed interface EndOfTrialType : Serializable {
        object ProTrialType : EndOfTrialType
        object TeamMemberType : EndOfTrialType
        object TeamOwnerType : EndOfTrialType
        object AwaitingDowngradeType : EndOfTrialType
        object FromOnboarding : EndOfTrialType
        object ENABLE_SYNC : EndOfTrialType

        enum class Default : EndOfTrialType { END }
    }

    enum class LaunchMode { ChoosePlan }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.end_of_trial_activity)
    }

    companion object {
        const val EXTRA_TYPE = "end_of_trial_type"
        const val EXTRA_REASON = "end_of_trial_reason"

        fun start(context: Context, type: EndOfTrialType, reason: FlowSource.EndOfTrialReason) {
            context.startActivity(
                Intent(context, EndOfTrialActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_REASON, reason)
            )
        }

        fun start(activity: Activity, mode: LaunchMode, source: AnalyticsEvents.PurchaseSource) {
            activity.startActivity(
                Intent(activity, EndOfTrialActivity::class.java).putExtra(EXTRA_TYPE, mode).putExtra(EXTRA_REASON, source)
            )
        }
    }
}
