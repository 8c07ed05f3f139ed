package com.server.auditor.ssh.client.models

import java.io.Serializable

/** What the owner of a team trial chose at its end: buy Pro (monthly or yearly), or move down to Starter or Pro. */
sealed class EndOfTeamTrialTargetAction : Serializable {
    class BuyProMonthlyPlan(val plan: String) : EndOfTeamTrialTargetAction()
    class BuyProYearlyPlan(val plan: String) : EndOfTeamTrialTargetAction()
    object DowngradeToStarterPlan : EndOfTeamTrialTargetAction()
    object DowngradeToProPlan : EndOfTeamTrialTargetAction()
}
