/*
 * Inflates the end_of_trial_flow graph and chooses its start screen from the serialized type
 * extra. The reason extra becomes that screen's promo-mode and reason arguments. The two start
 * overloads fill the same two extras. One passes an EndOfTrialType with an end-of-trial reason.
 * The other passes a LaunchMode, which is not an EndOfTrialType, so it always opens the default
 * plan screen.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.AnalyticsEvents
import analytics.FlowSource
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen
import interactors.TrialPromoShowedInteractor
import java.io.Serializable

/**
 * The plan screen and the end-of-plan screens (graph `end_of_trial_flow`), opened by [start]: the
 * type picks the screen the flow starts on.
 */
class EndOfTrialActivity : TermiusBasicActivity() {

    /** What the screen is opened for. */
    sealed interface EndOfTrialType : Serializable {
        /**
         * onCreate tests these with is, which still matches a copy rebuilt from the intent extras,
         * where == on a plain object could fail. ProTrialType, FromOnboarding, ENABLE_SYNC and
         * Default.END have no case of their own and open the default plan screen.
         */
        object ProTrialType : EndOfTrialType
        object TeamMemberType : EndOfTrialType
        object TeamOwnerType : EndOfTrialType
        object AwaitingDowngradeType : EndOfTrialType
        object FromOnboarding : EndOfTrialType
        object ENABLE_SYNC : EndOfTrialType

        enum class Default : EndOfTrialType { END }
    }

    enum class LaunchMode { ChoosePlan }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An ended plan's screen opens by itself once (handleExpiredSubscription asks).
        if (intent.getSerializableExtra(EXTRA_REASON) == FlowSource.EndOfTrialReason.TRIAL_EXPIRED) {
            TrialPromoShowedInteractor(TermiusStorage.getInstance().insensitiveKeyValueRepository).setTrialPromoShowed(true)
        }
        val type = intent.getSerializableExtra(EXTRA_TYPE)
        // Any extra that is not an EndOfTrialReason, a missing one included, becomes null here,
        // and the arguments below then fall back.
        val reason = intent.getSerializableExtra(EXTRA_REASON) as? FlowSource.EndOfTrialReason
        setContentView(R.layout.navigation_router_activity)
        val navController = (supportFragmentManager.findFragmentById(R.id.main_navigation_container) as NavHostFragment).navController
        val graph = navController.navInflater.inflate(R.navigation.end_of_trial_flow)
        // The start destination has to be on the graph before setGraph, because setGraph navigates
        // to it at once.
        graph.startDestination = when (type) {
            is EndOfTrialType.TeamMemberType -> R.id.expiredTeamMemberScreen
            is EndOfTrialType.TeamOwnerType -> R.id.expiredTeamOwnerScreen
            is EndOfTrialType.AwaitingDowngradeType -> R.id.ixteLixOwnerAwaitingDowngradeScreen
            else -> R.id.endOfTrialScreen
        }
        // The plan screen is a promo, but where an ended plan opens it at start.
        val args = Bundle().apply {
            // Example: with the reason TRIAL_EXPIRED, promo mode is false and the reason is passed
            // on as it is; with a null reason, promo mode is true and the reason becomes
            // TRY_PREMIUM_SCREEN.
            putBoolean(EndOfTrialScreen.ARG_PROMO_MODE, reason != FlowSource.EndOfTrialReason.TRIAL_EXPIRED)
            putSerializable(EndOfTrialScreen.ARG_REASON, reason ?: FlowSource.EndOfTrialReason.TRY_PREMIUM_SCREEN)
        }
        navController.setGraph(graph, args)
    }

    companion object {
        const val EXTRA_TYPE = "end_of_trial_type"
        const val EXTRA_REASON = "end_of_trial_reason"

        /**
         * The type object and the reason travel to onCreate as Serializable extras.
         */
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
