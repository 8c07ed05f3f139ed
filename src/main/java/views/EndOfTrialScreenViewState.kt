/*
 * Queues the plan screen's calls through CommandViewState and replays the kept ones to views that
 * attach later. Displays that exclude one another share a tag, so only the latest survives:
 * downgrade, trialPeriod, ixteLixActions and planSelection each hold one command. Dialogs,
 * confirmations, purchase results and scrolling are one-shot. Only setActions keeps state of its
 * own, to skip repeated identical action lists.
 */
package views

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Action
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Badge
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Footer
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Title
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.models.SubscriptionPeriod

/** Moxy view state of [EndOfTrialScreenView]. */
class EndOfTrialScreenViewState : CommandViewState<EndOfTrialScreenView>(), EndOfTrialScreenView {
    override fun showLoading() = state("showLoading") { showLoading() }
    override fun close() = once("close") { close() }
    override fun setPromoMode(promoMode: Boolean) = state("setPromoMode") { setPromoMode(promoMode) }
    /**
     * The vararg array is spread back out to call the view's own vararg setter.
     */
    override fun setHeader(vararg titles: Title) = state("setHeader") { setHeader(*titles) }
    override fun setBadges(vararg badges: Badge) = state("setBadges") { setBadges(*badges) }
    /** The presenter sets the actions again at each attach: the same ones change nothing, so a Pro choice shown (showProPlan) stays. */
    private var actions = emptyList<Action>()
    override fun setActions(vararg actions: Action) {
        // The vararg arrives as an Array, whose == compares identity, so both sides are turned
        // into lists to compare their items; a first setActions() with no items equals the empty
        // start value and is dropped.
        if (actions.toList() == this.actions) return
        this.actions = actions.toList()
        // A changed list is queued under setActions, which moves it behind any showProPlan already
        // queued, so on replay the actions are set after the Pro choice; an unchanged list leaves
        // the queue order as it was.
        state("setActions") { setActions(*actions) }
    }
    override fun setFooter(vararg footers: Footer) = state("setFooter") { setFooter(*footers) }
    override fun setPrices(currency: String, yearlyPrice: String, monthlyPrice: String, discount: Int) = state("setPrices") { setPrices(currency, yearlyPrice, monthlyPrice, discount) }
    override fun setYearlyDiscount(discount: Int) = state("setYearlyDiscount") { setYearlyDiscount(discount) }
    override fun setMonthlyDiscount(discount: Int) = state("setMonthlyDiscount") { setMonthlyDiscount(discount) }
    /**
     * One-shot, so a view that attaches later is not scrolled again.
     */
    override fun scrollToPlanCard(index: Int) = once("scrollToPlanCard") { scrollToPlanCard(index) }
    /**
     * showDowngradeAvailable and showDowngradeUnavailable share the tag downgrade, so the later
     * one wins.
     */
    override fun showDowngradeAvailable() = state("downgrade") { showDowngradeAvailable() }
    override fun showDowngradeUnavailable() = state("downgrade") { showDowngradeUnavailable() }
    /**
     * Five calls share trialPeriod: hideTrialPeriod, the Pro and IxteLix periods, and both expired
     * views; after showProTrialPeriod then showExpiredTrialView, only the expired view is
     * replayed.
     */
    override fun hideTrialPeriod() = state("trialPeriod") { hideTrialPeriod() }
    override fun showProTrialPeriod(period: SubscriptionPeriod) = state("trialPeriod") { showProTrialPeriod(period) }
    override fun showIxteLixPeriod(period: SubscriptionPeriod) = state("trialPeriod") { showIxteLixPeriod(period) }
    override fun showTeamOwnerNote() = state("showTeamOwnerNote") { showTeamOwnerNote() }
    override fun showPromoBanner() = state("showPromoBanner") { showPromoBanner() }
    override fun showExpiredProPaidView() = state("trialPeriod") { showExpiredProPaidView() }
    override fun showExpiredTrialView() = state("trialPeriod") { showExpiredTrialView() }
    override fun showIxteLixChoice(promoMode: Boolean, action: EndOfTeamTrialTargetAction) = once("showIxteLixChoice") { showIxteLixChoice(promoMode, action) }
    override fun showDowngrade(action: EndOfTeamTrialTargetAction) = once("showDowngrade") { showDowngrade(action) }
    override fun showDowngradeWithMembers(action: EndOfTeamTrialTargetAction) = once("showDowngradeWithMembers") { showDowngradeWithMembers(action) }
    override fun showDowngradePeriod(period: SubscriptionPeriod) = once("showDowngradePeriod") { showDowngradePeriod(period) }
    /**
     * Show and hide share ixteLixActions, so a view that attaches gets only the latest.
     */
    override fun showIxteLixActions() = state("ixteLixActions") { showIxteLixActions() }
    override fun hideIxteLixActions() = state("ixteLixActions") { hideIxteLixActions() }
    /**
     * clearPlanSelection and the five PlanSelected calls share planSelection, so after
     * showYearlyPlanSelected then clearPlanSelection, only the clearing is replayed.
     */
    override fun clearPlanSelection() = state("planSelection") { clearPlanSelection() }
    override fun showTrialStarted() = once("showTrialStarted") { showTrialStarted() }
    /**
     * The business and team plan screens are one-shot, while showProPlan below is kept under its
     * own tag and replayed at each attach.
     */
    override fun showBusinessPlan(username: String?) = once("showBusinessPlan") { showBusinessPlan(username) }
    override fun showTeamPlan(username: String?) = once("showTeamPlan") { showTeamPlan(username) }
    override fun showProPlan() = state("showProPlan") { showProPlan() }
    override fun showMonthlyPlanConfirmation() = once("showMonthlyPlanConfirmation") { showMonthlyPlanConfirmation() }
    override fun showYearlyPlanConfirmation() = once("showYearlyPlanConfirmation") { showYearlyPlanConfirmation() }
    override fun showBillingUnavailable(username: String?) = once("showBillingUnavailable") { showBillingUnavailable(username) }
    /**
     * Purchase outcomes are one-shot, so they are not shown again when a view attaches.
     */
    override fun showProductPurchased(info: AcknowledgeSubscriptionInfo) = once("showProductPurchased") { showProductPurchased(info) }
    override fun showPurchaseFailed() = once("showPurchaseFailed") { showPurchaseFailed() }
    override fun showProductAlreadyOwned() = once("showProductAlreadyOwned") { showProductAlreadyOwned() }
    override fun showYearlyPlanSelected() = state("planSelection") { showYearlyPlanSelected() }
    override fun showMonthlyPlanSelected() = state("planSelection") { showMonthlyPlanSelected() }
    override fun showFreePlanSelected() = state("planSelection") { showFreePlanSelected() }
    override fun showTeamPlanSelected() = state("planSelection") { showTeamPlanSelected() }
    override fun showDefaultPlanSelected() = state("planSelection") { showDefaultPlanSelected() }
    override fun openMonthlyPlanPurchase() = once("openMonthlyPlanPurchase") { openMonthlyPlanPurchase() }
    override fun openYearlyPlanPurchase() = once("openYearlyPlanPurchase") { openYearlyPlanPurchase() }
}
