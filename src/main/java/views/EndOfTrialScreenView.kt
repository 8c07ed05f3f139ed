/*
 * Declares what the plan screen's presenter sets and triggers. It sets the header, badges,
 * actions, footers and prices; which trial or expiry period and which downgrade state to show; and
 * which plan is selected. It also fires one-off events for plan confirmations, purchase results,
 * downgrade dialogs and opening a purchase. EndOfTrialScreenViewState groups these calls by tag to
 * decide what a view that attaches later receives.
 */
package views

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Action
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Badge
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Footer
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Title
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import moxy.MvpView

/** The plan screen (EndOfTrialScreen). */
interface EndOfTrialScreenView : MvpView {
    fun showLoading()
    fun close()
    fun setPromoMode(promoMode: Boolean)
    /**
     * setHeader, setBadges, setActions and setFooter each take all their items in one vararg call.
     */
    fun setHeader(vararg titles: Title)
    fun setBadges(vararg badges: Badge)
    fun setActions(vararg actions: Action)
    fun setFooter(vararg footers: Footer)
    fun setPrices(currency: String, yearlyPrice: String, monthlyPrice: String, discount: Int)
    fun setYearlyDiscount(discount: Int)
    fun setMonthlyDiscount(discount: Int)
    fun scrollToPlanCard(index: Int)
    fun showDowngradeAvailable()
    fun showDowngradeUnavailable()
    fun hideTrialPeriod()
    fun showProTrialPeriod(period: SubscriptionPeriod)
    fun showIxteLixPeriod(period: SubscriptionPeriod)
    fun showTeamOwnerNote()
    fun showPromoBanner()
    fun showExpiredProPaidView()
    fun showExpiredTrialView()
    fun showIxteLixChoice(promoMode: Boolean, action: EndOfTeamTrialTargetAction)
    fun showDowngrade(action: EndOfTeamTrialTargetAction)
    fun showDowngradeWithMembers(action: EndOfTeamTrialTargetAction)
    fun showDowngradePeriod(period: SubscriptionPeriod)
    fun showIxteLixActions()
    fun hideIxteLixActions()
    fun clearPlanSelection()
    fun showTrialStarted()
    fun showBusinessPlan(username: String?)
    fun showTeamPlan(username: String?)
    fun showProPlan()
    fun showMonthlyPlanConfirmation()
    fun showYearlyPlanConfirmation()
    /**
     * username is nullable here, as in showBusinessPlan and showTeamPlan.
     */
    fun showBillingUnavailable(username: String?)
    fun showProductPurchased(info: AcknowledgeSubscriptionInfo)
    fun showPurchaseFailed()
    fun showProductAlreadyOwned()
    fun showYearlyPlanSelected()
    fun showMonthlyPlanSelected()
    fun showFreePlanSelected()
    fun showTeamPlanSelected()
    fun showDefaultPlanSelected()
    fun openMonthlyPlanPurchase()
    fun openYearlyPlanPurchase()
}
