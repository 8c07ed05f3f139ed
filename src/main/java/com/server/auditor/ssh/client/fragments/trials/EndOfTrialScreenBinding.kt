/*
 * Holds the plan screen's views, each looked up once by id from the inflated ScrollView when the
 * binding is built. The fields have non-null types, so an id missing from the layout throws at
 * construction instead of at first use. The Pro buttons sit in a nested holder whose lookups
 * search only inside that container.
 */
package com.server.auditor.ssh.client.fragments.trials

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.server.auditor.ssh.client.R

/** The views of layout `end_of_trial_screen`. */
class EndOfTrialScreenBinding private constructor(val root: ScrollView) {
    val title: TextView = root.findViewById(R.id.title)
    val subtitleTextView: TextView = root.findViewById(R.id.subtitle_text_view)
    val badges: TextView = root.findViewById(R.id.badges)
    val promoBanner: View = root.findViewById(R.id.promo_banner)
    val tryTeamTrialButton: Button = root.findViewById(R.id.try_team_trial_button)
    val teamOwnerNote: View = root.findViewById(R.id.team_owner_note)
    val planCards: LinearLayout = root.findViewById(R.id.plan_cards)
    val subscriptionProPlanButtonContent = ProPlanButtonContent(root.findViewById(R.id.subscription_pro_plan_button_content))
    val starterCard: TextView = root.findViewById(R.id.starter_card)
    val teamButton: Button = root.findViewById(R.id.team_button)
    val downgradeButton: Button = root.findViewById(R.id.downgrade_button)
    val proceedButton: Button = root.findViewById(R.id.proceed_button)
    val stayButton: Button = root.findViewById(R.id.stay_button)
    val laterButton: Button = root.findViewById(R.id.later_button)

    /** The Pro plan's buy buttons: yearly and monthly price, and the yearly discount. */
    class ProPlanButtonContent(val root: View) {
        val yearlyPriceTextView: TextView = root.findViewById(R.id.yearly_price_text_view)
        val monthlyPriceTextView: TextView = root.findViewById(R.id.monthly_price_text_view)
        val discountTextView: TextView = root.findViewById(R.id.discount_text_view)
    }

    companion object {
        /**
         * The layout root must be a ScrollView for the cast. With attach true, inflate would
         * return the parent instead, so EndOfTrialScreen passes false.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            EndOfTrialScreenBinding(inflater.inflate(R.layout.end_of_trial_screen, parent, attach) as ScrollView)
    }
}
