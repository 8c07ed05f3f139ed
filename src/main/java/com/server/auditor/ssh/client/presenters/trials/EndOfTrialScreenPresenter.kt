/*
 * Drives the end-of-trial plan screen in one of two modes: with promoMode the layout follows the
 * UserType fetched from TeamInvitesRepository, otherwise it follows the
 * ExpiredSubscriptionScreenType from ExpiredTypeProvider. The first attach publishes the plan
 * cards into LiveData, pushes default prices and scrolls to a card, while every attachView
 * reapplies header, badges, actions and footer for the current type. Buy, stay and downgrade
 * handlers check the active-subscription flag and then the team count or expired type to choose
 * between the IxteLix choice, a downgrade with members or a plain downgrade. Billing callbacks
 * replace the Pro prices and republish the cards, and most handlers run their work in
 * presenterScope coroutines.
 */
package com.server.auditor.ssh.client.presenters.trials

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.ProductDetails
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Action
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Badge
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Footer
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialScreen.Title
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.models.ExpiredSubscriptionScreenType
import com.server.auditor.ssh.client.models.UserType
import com.server.auditor.ssh.client.navigation.PriceFormatter
import config.ConfigManager
import analytics.FlowSource
import views.EndOfTrialScreenView
import plans.BusinessPlanCardItem
import plans.FreePlanSelected
import plans.MonthlyPlanSelected
import plans.PlanButtonType
import plans.PlanCardEvent
import plans.PlanFeature
import plans.PlanHeaderItem
import plans.ProPlanCardItem
import plans.TeamPlanCardItem
import plans.TeamPlanSelected
import plans.YearlyPlanSelected
import java.util.Currency
import java.util.Locale
import java.util.UUID
import subscription.ExpiredTypeProvider
import storage.InsensitiveKeyValueStore
import repositories.TeamInvitesRepository
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repositories.PriceRepository
import billing.TagStore

/**
 * promoMode is fixed for the presenter's life and picks the branch in most handlers;
 * avoChoosePlanSource is only read by openPlanCard, and only in promo mode.
 */
class EndOfTrialScreenPresenter(
    private val promoMode: Boolean,
    private val avoChoosePlanSource: FlowSource.EndOfTrialReason,
) : MvpPresenter<EndOfTrialScreenView>() {

    /**
     * Read once at construction; null when the stored apiKey is null, and it is then passed on as
     * null to showTeamPlan, showBusinessPlan and showBillingUnavailable. A later login does not
     * update this field.
     */
    private val username: String? = TermiusStorage.getInstance().apiKey?.username

    /**
     * Only publishPlanItems writes this; planItems is the read-only face handed out by getOffers.
     * Its value stays null until the first publishPlanItems call, which openPlanCardOnStartup and
     * onPaidRenewResultReceived both check.
     */
    private val mutablePlanItems = MutableLiveData<List<PlanCardEvent>>()
    private val planItems: LiveData<List<PlanCardEvent>> = mutablePlanItems

    /**
     * The ConfigManager singleton receives every plan-selection and monthly/yearly flag, trial
     * start, plan purchase and plan-card opening made by this presenter.
     */
    private val trialInteractor = ConfigManager.getInstance()
    private val termiusStorage = TermiusStorage.getInstance()
    /**
     * Used here only for getTeamCount, which decides between showDowngradeWithMembers and the
     * plain downgrade or purchase path when the subscription is not active.
     */
    private val priceRepository = PriceRepository(
        storage = termiusStorage.keyValueStorage,
        ioDispatcher = Dispatchers.IO
    )
    /**
     * Source of UserType in promo mode; fetchUserType is called again in each handler, and the
     * presenter keeps no copy of the result between handlers.
     */
    private val userTypeProvider = TeamInvitesRepository(
        termiusStorage,
        AppComponents2.instance.getSecureStore(),
        InsensitiveKeyValueStore(termiusStorage.insensitiveKeyValueRepository)
    )

    /**
     * Source of ExpiredSubscriptionScreenType for the non-promo branches; getExpiredType is read
     * again at each use, and onStayOnProButtonClicked reads it regardless of promoMode.
     */
    private val expiredTypeProvider = ExpiredTypeProvider(AppComponents2.instance.getSecureStore())

    /**
     * Its isAvailable result decides, for the expired Pro trial, Pro paid and GitHub types,
     * whether the Pro action with the Proceed footer or a hidden action with the Later footer is
     * shown.
     */
    private val billingAvailability = TagStore(termiusStorage.insensitiveKeyValueRepository)

    /**
     * Resolved on first use, in onOfferDetailsReceived, so the currency symbol follows the default
     * locale of that moment.
     */
    private val locale: Locale by lazy { Locale.getDefault() }

    /**
     * Holds both the yearly and the monthly Pro prices; it starts from the Pro constants in
     * DEFAULT_CURRENCY and is the only price set that onOfferDetailsReceived replaces.
     * annuallyPrice feeds the Pro card, while yearlyPrice and monthlyPrice feed showPrices and the
     * purchase plans.
     */
    private var proMonthly: BillingPrices = BillingPrices(
        currencySymbol = "$",
        yearlyPrice = PriceFormatter.formatPrice(PriceFormatter.DEFAULT_CURRENCY, PRO_PLAN_YEARLY_PRICE),
        monthlyPrice = PriceFormatter.formatPrice(PriceFormatter.DEFAULT_CURRENCY, PRO_PLAN_MONTHLY_PRICE),
        discountPercent = PriceFormatter.calculateDiscount(
            PRO_PLAN_YEARLY_PRICE,
            PRO_PLAN_MONTHLY_PRICE
        ),
        annuallyPrice = PriceFormatter.formatPrice(
            PriceFormatter.DEFAULT_CURRENCY,
            PriceFormatter.calculateAnnualPrice(PRO_PLAN_YEARLY_PRICE)
        )
    )

    /**
     * Built from the Team constants (240.0 and 24.0) and used only for the Team card's symbol and
     * annuallyPrice; no billing callback changes it.
     */
    private val proYearly: BillingPrices = BillingPrices(
        currencySymbol = "US$",
        yearlyPrice = PriceFormatter.formatPrice(PriceFormatter.DEFAULT_CURRENCY, TEAM_PLAN_YEARLY_PRICE),
        monthlyPrice = PriceFormatter.formatPrice(PriceFormatter.DEFAULT_CURRENCY, TEAM_PLAN_MONTHLY_PRICE),
        discountPercent = PriceFormatter.calculateDiscount(
            TEAM_PLAN_YEARLY_PRICE,
            TEAM_PLAN_MONTHLY_PRICE
        ),
        annuallyPrice = PriceFormatter.formatPrice(
            PriceFormatter.DEFAULT_CURRENCY,
            PriceFormatter.calculateAnnualPrice(TEAM_PLAN_YEARLY_PRICE)
        )
    )

    /**
     * Built from the Business constants (360.0 and 36.0) and used only for the Business card; it
     * also keeps these defaults for the presenter's life.
     */
    private val businessYearly: BillingPrices = BillingPrices(
        currencySymbol = "US$",
        yearlyPrice = PriceFormatter.formatPrice(PriceFormatter.DEFAULT_CURRENCY, BUSINESS_PLAN_YEARLY_PRICE),
        monthlyPrice = PriceFormatter.formatPrice(PriceFormatter.DEFAULT_CURRENCY, BUSINESS_PLAN_MONTHLY_PRICE),
        discountPercent = PriceFormatter.calculateDiscount(
            BUSINESS_PLAN_YEARLY_PRICE,
            BUSINESS_PLAN_MONTHLY_PRICE
        ),
        annuallyPrice = PriceFormatter.formatPrice(
            PriceFormatter.DEFAULT_CURRENCY,
            PriceFormatter.calculateAnnualPrice(BUSINESS_PLAN_YEARLY_PRICE)
        )
    )

    /**
     * Observers get each list set by publishPlanItems: once at first attach and again after each
     * onOfferDetailsReceived that finds pricing phases.
     */
    fun getOffers(): LiveData<List<PlanCardEvent>> {
        return planItems
    }

    /**
     * Read from the shared cache at call time; the downgrade and stay flows treat a true value as
     * owning the IxteLix account.
     */
    private fun isSubscriptionActive(): Boolean {
        return AppComponents2.instance.getCache().isSubscriptionActive
    }

    /**
     * Public entry into proceedDowngradeForIxteLixAccount, run in a new presenterScope coroutine
     * so callers need not be suspending.
     */
    fun launchTargetAction(result: EndOfTeamTrialTargetAction) {
        presenterScope.launch {
            proceedDowngradeForIxteLixAccount(result)
        }
    }

    /**
     * The plan-selection flag is set to the subscription state before any view call, so it is
     * written on every path. Example: subscription inactive and getTeamCount returns 2 gives
     * showDowngradeWithMembers(action); inactive with 0 gives showDowngrade(action).
     */
    private suspend fun proceedDowngradeForIxteLixAccount(action: EndOfTeamTrialTargetAction) {
        val isIxteLixAccountOwner = isSubscriptionActive()
        trialInteractor.setPlanSelectionActive(isIxteLixAccountOwner, promoMode)
        if (isIxteLixAccountOwner) {
            viewState.showIxteLixChoice(promoMode, action)
        } else {
            val teamCount = priceRepository.getTeamCount()
            // Only a strictly positive count means members; zero or a negative value goes to the
            // plain downgrade.
            if (teamCount > 0) {
                viewState.showDowngradeWithMembers(action)
            } else {
                viewState.showDowngrade(action)
            }
        }
    }

    /**
     * Promo mode opens the plan card for the given flow source; otherwise the card follows the
     * expired type read at this moment.
     */
    private fun openPlanCard() {
        if (promoMode) {
            trialInteractor.openPlanCardFromSource(avoChoosePlanSource)
        } else {
            trialInteractor.openPlanCardForExpiredType(
                expiredTypeProvider.getExpiredType()
            )
        }
    }

    /**
     * The user type is fetched once and the same value drives all three steps: downgrade
     * availability, trial period display and the header, badge, action and footer layout. Because
     * attachView calls this, the fetch repeats on every reattach. Example: a ProTrial user gets
     * showDowngradeAvailable, showProTrialPeriod and the trial layout.
     */
    private fun prepareViewForPromoMode() {
        presenterScope.launch {
            val type = userTypeProvider.fetchUserType()
            when (type) {
                UserType.Starter,
                is UserType.Pro,
                is UserType.GitHubStudent,
                is UserType.GitHubTeacher,
                is UserType.TeamOwner -> {
                    viewState.showDowngradeUnavailable()
                }

                else -> {
                    viewState.showDowngradeAvailable()
                }
            }

            showUserTypeTrialView(type)

            applyUserTypeState(type)
        }
    }

    /**
     * Scrolls to the first card that matches the target type, to 0 when no list has been published
     * yet, or to -1 when none matches. With the published list (header, Pro, Team, Business) the
     * Team card is index 2; in promo mode a GitHub or TeamOwner user targets the Business card at
     * index 3.
     */
    private suspend fun openPlanCardOnStartup() {
        val offers = planItems.value
        if (offers == null) {
            viewState.scrollToPlanCard(0)
            return
        }
        offers.forEachIndexed { index, planCardEvent ->
            val isPlanCardType = if (promoMode) {
                // fetchUserType is called again for every card, so in promo mode the lookup repeats
                // once per list entry.
                val userType = userTypeProvider.fetchUserType()
                // GitHub users and team owners are steered to the Business card, every other promo
                // user type to the Team card.
                if (userType is UserType.GitHubStudent || userType is UserType.GitHubTeacher || userType is UserType.TeamOwner) {
                    planCardEvent is BusinessPlanCardItem
                } else {
                    planCardEvent is TeamPlanCardItem
                }
            } else {
                planCardEvent is TeamPlanCardItem
            }
            if (isPlanCardType) {
                viewState.scrollToPlanCard(index)
                return
            }
        }
        // Reached only when no card matched; -1 is passed to the view unchanged.
        viewState.scrollToPlanCard(-1)
    }

    /**
     * Types that already have a paid or starter plan hide the trial period; ProTrial and
     * IxteLixOwner show their own period, IxteLixWithPro shows the period of its nested
     * ixteLixUserType, and TeamMember and Undefined leave the view untouched.
     */
    private fun showUserTypeTrialView(type: UserType) {
        when (type) {
            UserType.Starter,
            is UserType.Pro,
            is UserType.GitHubStudent,
            is UserType.GitHubTeacher,
            is UserType.TeamOwner -> {
                viewState.hideTrialPeriod()
            }

            is UserType.ProTrial -> {
                viewState.showProTrialPeriod(type.subscriptionPeriod)
            }

            is UserType.IxteLixOwner -> {
                viewState.showIxteLixPeriod(type.subscriptionPeriod)
            }

            is UserType.IxteLixWithPro -> viewState.showIxteLixPeriod(type.ixteLixUserType.subscriptionPeriod)
            is UserType.TeamMember -> {}
            UserType.Undefined -> {}
        }
    }

    /**
     * Each branch sets header, badges, actions and footer in that order; ProTrial and IxteLixOwner
     * get the trial layout with actions hidden and a promo banner. TeamMember and Undefined set
     * nothing and close the screen instead.
     */
    private fun applyUserTypeState(type: UserType) {
        when (type) {
            UserType.Starter -> {
                viewState.setHeader(Title.Pro, Title.Starter)
                viewState.setBadges(Badge.Trial, Badge.Team, Badge.Promo)
                viewState.setActions(Action.Pro, Action.Starter)
                viewState.setFooter(Footer.Proceed, Footer.Stay)
            }

            is UserType.Pro -> {
                viewState.setHeader(Title.Pro, Title.Starter)
                viewState.setBadges(Badge.Pro, Badge.Promo)
                viewState.setActions(Action.Pro, Action.Starter)
                viewState.setFooter(Footer.Proceed, Footer.Stay)
            }

            is UserType.GitHubTeacher, is UserType.GitHubStudent, is UserType.TeamOwner -> {
                viewState.setHeader(Title.Pro, Title.Starter)
                viewState.setBadges(Badge.Business, Badge.Promo)
                viewState.setActions(Action.Team, Action.Starter)
                // Only the GitHub and TeamOwner branch shows the team-owner note, between the
                // actions and the footer.
                viewState.showTeamOwnerNote()
                viewState.setFooter(Footer.Later, Footer.Stay)
            }

            is UserType.ProTrial, is UserType.IxteLixOwner -> {
                viewState.setHeader(Title.Trial)
                viewState.setBadges(Badge.Team, Badge.Trial)
                viewState.setActions(Action.Hidden)
                viewState.showPromoBanner()
                viewState.setFooter(Footer.Later)
            }

            is UserType.IxteLixWithPro -> {
                viewState.setHeader(Title.Pro, Title.Starter)
                viewState.setBadges(Badge.Pro, Badge.Promo)
                viewState.setActions(Action.Hidden, Action.Starter)
                viewState.showPromoBanner()
                viewState.setFooter(Footer.Later, Footer.StayOnPro)
            }

            is UserType.TeamMember, UserType.Undefined -> {
                viewState.close()
            }
        }
    }

    /**
     * Non-promo counterpart of prepareViewForPromoMode: downgrade is offered unconditionally, and
     * the expired type is read once so both steps use the same value. It runs synchronously inside
     * attachView.
     */
    private fun applyExpiredState() {
        viewState.showDowngradeAvailable()
        val type = expiredTypeProvider.getExpiredType()
        showExpiredSubscriptionView(type)
        applyExpiredScreenState(type)
    }

    /**
     * Only ExpiredProPaid gets the paid view; every other type, including UndefinedType and
     * ExpiredProPaidAndTrialTeamOwner, falls to the expired-trial view.
     */
    private fun showExpiredSubscriptionView(type: ExpiredSubscriptionScreenType) {
        when (type) {
            is ExpiredSubscriptionScreenType.ExpiredProPaid -> {
                viewState.showExpiredProPaidView()
            }

            else -> {
                viewState.showExpiredTrialView()
            }
        }
    }

    /**
     * Sets the layout for the expired types that have one; the team owner, team member,
     * awaiting-downgrade and undefined types leave the layout as the view already had it.
     */
    private fun applyExpiredScreenState(type: ExpiredSubscriptionScreenType) {
        when (type) {
            ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
            ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
            ExpiredSubscriptionScreenType.ExpiredProTrial,
            ExpiredSubscriptionScreenType.ExpiredProPaid -> {
                viewState.setHeader(Title.Trial)
                viewState.setBadges(Badge.Trial, Badge.Team)
                // Action and footer are chosen in the same branch so they match: billing available
                // gives Action.Pro with Footer.Proceed, unavailable gives Action.Hidden with
                // Footer.Later.
                val footer = if (billingAvailability.isAvailable()) {
                    viewState.setActions(Action.Pro)
                    Footer.Proceed
                } else {
                    viewState.setActions(Action.Hidden)
                    Footer.Later
                }
                viewState.showPromoBanner()
                viewState.setFooter(footer)
            }

            is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner -> {
                viewState.setHeader(Title.Trial)
                viewState.setBadges(Badge.Trial, Badge.Team)
                viewState.setActions(Action.Hidden)
                viewState.showPromoBanner()
                viewState.setFooter(Footer.Later)
            }
            is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner -> {
                // The only expired layout that offers the StayOnPro footer next to Later, with the
                // Pro title and the Personal badge.
                viewState.setHeader(Title.Pro)
                viewState.setBadges(Badge.Personal)
                viewState.setActions(Action.Hidden)
                viewState.showPromoBanner()
                viewState.setFooter(Footer.Later, Footer.StayOnPro)
            }

            ExpiredSubscriptionScreenType.ExpiredTeamOwner,
            ExpiredSubscriptionScreenType.ExpiredTeamMember,
            ExpiredSubscriptionScreenType.IxteLixOwnerAwaitingDowngrade -> {}

            ExpiredSubscriptionScreenType.UndefinedType -> {}
        }
    }

    /**
     * Same checks as proceedDowngradeForIxteLixAccount, but without setting the plan-selection
     * flag. With no team, launchTargetAction starts a new coroutine that checks the subscription
     * and team count again. In that case the flow ends in showDowngrade with the purchase action.
     */
    private suspend fun checkTeamInfoBeforeBuyPro(action: EndOfTeamTrialTargetAction) {
        val isIxteLixAccountOwner = isSubscriptionActive()
        if (isIxteLixAccountOwner) {
            viewState.showIxteLixChoice(promoMode, action)
        } else {
            val teamCount = priceRepository.getTeamCount()
            if (teamCount > 0) {
                viewState.showDowngradeWithMembers(action)
            } else {
                launchTargetAction(action)
            }
        }
    }

    /**
     * Rebuilds the full list each time in a fixed order: header at 0, Pro at 1, Team at 2,
     * Business at 3; openPlanCardOnStartup and onPaidRenewResultReceived find cards by type within
     * this order. The Pro card reads proMonthly, so it shows billing prices once they arrive; Team
     * is the highlighted card.
     */
    private fun publishPlanItems() {
        val offers = listOf(
            PlanHeaderItem(),
            ProPlanCardItem(
                currency = proMonthly.currencySymbol,
                price = proMonthly.annuallyPrice,
                features = listOf(PlanFeature.Sync),
                buyButton = PlanButtonType.Subscribe
            ),
            TeamPlanCardItem(
                currency = proYearly.currencySymbol,
                price = proYearly.annuallyPrice,
                features = listOf(PlanFeature.Sync, PlanFeature.Teams),
                buyButton = PlanButtonType.ContactSales,
                highlighted = true
            ),
            BusinessPlanCardItem(
                currency = businessYearly.currencySymbol,
                price = businessYearly.annuallyPrice,
                features = listOf(PlanFeature.Sync, PlanFeature.Teams),
                buyButton = PlanButtonType.ContactSales
            )
        )
        // Assigning value uses LiveData.setValue, which must run on the main thread and notifies
        // active observers at once.
        mutablePlanItems.value = offers
    }

    /**
     * Sends the current proMonthly prices to the view; the yearly and monthly discount badges get
     * a fixed 14 rather than discountPercent, which only reaches setPrices.
     */
    private fun showPrices() {
        viewState.setPrices(
            currency = proMonthly.currencySymbol,
            yearlyPrice = proMonthly.yearlyPrice,
            monthlyPrice = proMonthly.monthlyPrice,
            discount = proMonthly.discountPercent
        )
        viewState.setYearlyDiscount(14)
        viewState.setMonthlyDiscount(14)
    }

    private fun showPlanPromoMode() {
        viewState.setPromoMode(promoMode)
    }

    /**
     * Runs on every attach, not only the first, so the layout for the current user or expired type
     * is reapplied after the view is recreated. Promo mode fetches the type in a coroutine;
     * expired mode applies its state before returning.
     */
    override fun attachView(view: EndOfTrialScreenView?) {
        super.attachView(view)
        if (promoMode) {
            prepareViewForPromoMode()
        } else {
            applyExpiredState()
        }
    }

    /**
     * publishPlanItems must precede openPlanCardOnStartup, which otherwise sees a null list and
     * scrolls to 0. The loading state is shown first, and openPlanCard runs last, after the scroll
     * position is set.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.showLoading()
            publishPlanItems()
            showPrices()
            showPlanPromoMode()
            openPlanCardOnStartup()
            openPlanCard()
        }
    }

    /**
     * Back only closes the screen in promo mode; on the expired screen this handler ignores it.
     */
    fun onBackPressed() {
        presenterScope.launch {
            if (promoMode) {
                viewState.close()
            }
        }
    }

    /**
     * A new random UUID string is made per click as the transaction id; showTrialStarted follows
     * once startBusinessTrial returns.
     */
    fun onTryFreeBusinessTrialButtonClicked() {
        presenterScope.launch {
            val transactionId = UUID.randomUUID().toString()
            trialInteractor.startBusinessTrial(transactionId, promoMode)
            viewState.showTrialStarted()
        }
    }

    /**
     * username may be null when no apiKey was stored at construction.
     */
    fun onBuyBusinessPlanButtonClicked() {
        presenterScope.launch {
            trialInteractor.buyBusinessPlan(promoMode)
            viewState.showBusinessPlan(username)
        }
    }

    /**
     * Same steps as the business trial, with its own fresh UUID, but starts the IxteLix trial.
     */
    fun onTryFreeIxteLixButtonClicked() {
        presenterScope.launch {
            val transactionId = UUID.randomUUID().toString()
            trialInteractor.startIxteLix(transactionId, promoMode)
            viewState.showTrialStarted()
        }
    }

    /**
     * Records the Team purchase through the config manager, then opens the Team plan with the
     * stored username.
     */
    fun onBuyTeamPlanButtonClicked() {
        presenterScope.launch {
            trialInteractor.buyTeamPlan(promoMode)
            viewState.showTeamPlan(username)
        }
    }

    /**
     * Unlike proceedDowngradeForIxteLixAccount this leaves the plan-selection flag alone and takes
     * members from the expired type instead of the team count. Only
     * ExpiredProPaidAndTrialTeamOwner can report members; any other type, also in promo mode,
     * counts as none. Example: inactive subscription and ExpiredTrialTeamOwner gives
     * showDowngrade(DowngradeToProPlan).
     */
    fun onStayOnProButtonClicked() {
        presenterScope.launch {
            val currentSubscriptionState = isSubscriptionActive()
            if (currentSubscriptionState) {
                viewState.showIxteLixChoice(promoMode, EndOfTeamTrialTargetAction.DowngradeToProPlan)
            } else {
                val hasTeamMembers =
                    (expiredTypeProvider.getExpiredType() as? ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner)?.hasMembers
                        ?: false
                if (hasTeamMembers) {
                    viewState.showDowngradeWithMembers(EndOfTeamTrialTargetAction.DowngradeToProPlan)
                } else {
                    viewState.showDowngrade(EndOfTeamTrialTargetAction.DowngradeToProPlan)
                }
            }
        }
    }

    /**
     * Promo mode only reacts for IxteLixOwner and ProTrial, showing their downgrade period; every
     * other user type is a no-op. Expired mode picks one of three flows by expired type, and the
     * remaining types do nothing.
     */
    fun onDowngradeToStarterPlanButtonClicked() {
        presenterScope.launch {
            if (promoMode) {
                val type = userTypeProvider.fetchUserType()
                when (type) {
                    is UserType.IxteLixOwner -> viewState.showDowngradePeriod(type.subscriptionPeriod)
                    is UserType.ProTrial -> viewState.showDowngradePeriod(type.subscriptionPeriod)
                    UserType.Starter,
                    is UserType.Pro,
                    is UserType.IxteLixWithPro,
                    is UserType.GitHubStudent,
                    is UserType.GitHubTeacher,
                    is UserType.TeamOwner -> {}

                    is UserType.TeamMember -> {}
                    UserType.Undefined -> {}
                }
            } else {
                when (expiredTypeProvider.getExpiredType()) {
                    ExpiredSubscriptionScreenType.ExpiredProTrial,
                    ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
                    ExpiredSubscriptionScreenType.ExpiredGitHubTeacher -> {
                        // Expired trial and GitHub types only toggle the IxteLix actions, without
                        // a downgrade dialog.
                        updateIxteLixState()
                    }

                    is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner -> {
                        // An expired team-trial owner goes through the full downgrade flow, which
                        // also sets the plan-selection flag.
                        proceedDowngradeForIxteLixAccount(EndOfTeamTrialTargetAction.DowngradeToStarterPlan)
                    }

                    ExpiredSubscriptionScreenType.ExpiredProPaid -> {
                        // A paid Pro expiry just turns the flag off and clears the selection.
                        resetPlanSelection()
                    }

                    is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner,
                    ExpiredSubscriptionScreenType.ExpiredTeamOwner,
                    ExpiredSubscriptionScreenType.ExpiredTeamMember,
                    ExpiredSubscriptionScreenType.IxteLixOwnerAwaitingDowngrade -> {}

                    ExpiredSubscriptionScreenType.UndefinedType -> {}
                }
            }
        }
    }

    /**
     * Keeps the plan-selection flag and the IxteLix actions' visibility in step: both follow the
     * subscription state read once at the start.
     */
    private fun updateIxteLixState() {
        val isIxteLixAccountOwner = isSubscriptionActive()
        trialInteractor.setPlanSelectionActive(isIxteLixAccountOwner, promoMode)
        if (isIxteLixAccountOwner) {
            viewState.showIxteLixActions()
        } else {
            viewState.hideIxteLixActions()
        }
    }

    /**
     * Forces the plan-selection flag off regardless of the subscription state, then clears the
     * view's selection.
     */
    private fun resetPlanSelection() {
        trialInteractor.setPlanSelectionActive(false, promoMode)
        viewState.clearPlanSelection()
    }

    /**
     * In promo mode Starter and ProTrial set both monthly flags to true and confirm, IxteLixOwner
     * goes through the team check, and the rest do nothing. In expired mode the else branch takes
     * the types not listed, such as ExpiredProTrial and ExpiredProPaid. Example: ExpiredProPaid
     * calls setMonthlyPlanActive(false), setMonthlyPlanRenewal(false), then
     * showMonthlyPlanConfirmation.
     */
    fun onBuyProMonthlyButtonClicked() {
        presenterScope.launch {
            if (promoMode) {
                when (userTypeProvider.fetchUserType()) {
                    UserType.Starter,
                    is UserType.ProTrial -> {
                        trialInteractor.setMonthlyPlanActive(true)
                        trialInteractor.setMonthlyPlanRenewal(true)
                        viewState.showMonthlyPlanConfirmation()
                    }

                    is UserType.IxteLixOwner -> {
                        buyProMonthlyPlan()
                    }

                    is UserType.TeamOwner,
                    is UserType.GitHubStudent,
                    is UserType.GitHubTeacher,
                    is UserType.Pro,
                    is UserType.IxteLixWithPro -> {
                        /* Do nothing */
                    }

                    is UserType.TeamMember -> {}
                    UserType.Undefined -> {}
                }
            } else {
                when (expiredTypeProvider.getExpiredType()) {
                    is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner -> buyProMonthlyPlan()
                    is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner,
                    ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
                    ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
                    ExpiredSubscriptionScreenType.ExpiredTeamMember,
                    ExpiredSubscriptionScreenType.ExpiredTeamOwner -> {}

                    else -> {
                        trialInteractor.setMonthlyPlanActive(false)
                        trialInteractor.setMonthlyPlanRenewal(false)
                        viewState.showMonthlyPlanConfirmation()
                    }
                }
            }
        }
    }

    /**
     * The monthly flag is set to promoMode: true for a promo IxteLixOwner, false for an expired
     * team-trial owner. The plan is built from proMonthly's symbol and monthlyPrice strings, so
     * billing prices are used once received and the defaults before that.
     */
    private suspend fun buyProMonthlyPlan() {
        trialInteractor.setMonthlyPlanActive(promoMode)
        checkTeamInfoBeforeBuyPro(EndOfTeamTrialTargetAction.BuyProMonthlyPlan(PriceFormatter.createPlan(
            proMonthly.currencySymbol,
            proMonthly.monthlyPrice
        )))
    }

    /**
     * Mirrors onBuyProMonthlyButtonClicked with the yearly flags, confirmation and plan.
     */
    fun onBuyProYearlyButtonClicked() {
        presenterScope.launch {
            if (promoMode) {
                when (userTypeProvider.fetchUserType()) {
                    UserType.Starter,
                    is UserType.ProTrial -> {
                        trialInteractor.setYearlyPlanActive(true)
                        trialInteractor.setYearlyPlanRenewal(true)
                        viewState.showYearlyPlanConfirmation()
                    }

                    is UserType.IxteLixOwner -> {
                        buyProYearlyPlan()
                    }

                    is UserType.TeamOwner,
                    is UserType.GitHubStudent,
                    is UserType.GitHubTeacher,
                    is UserType.Pro,
                    is UserType.IxteLixWithPro -> {
                        /* Do nothing */
                    }

                    is UserType.TeamMember -> {}
                    UserType.Undefined -> {}
                }
            } else {
                when (expiredTypeProvider.getExpiredType()) {
                    is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner -> buyProYearlyPlan()
                    is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner,
                    ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
                    ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
                    ExpiredSubscriptionScreenType.ExpiredTeamMember,
                    ExpiredSubscriptionScreenType.ExpiredTeamOwner -> {}

                    else -> {
                        trialInteractor.setYearlyPlanActive(false)
                        trialInteractor.setYearlyPlanRenewal(false)
                        viewState.showYearlyPlanConfirmation()
                    }
                }
            }
        }
    }

    /**
     * Takes proMonthly.yearlyPrice, the Pro annual price; proYearly holds Team prices and is not
     * used for this purchase.
     */
    private suspend fun buyProYearlyPlan() {
        trialInteractor.setYearlyPlanActive(promoMode)
        checkTeamInfoBeforeBuyPro(EndOfTeamTrialTargetAction.BuyProYearlyPlan(PriceFormatter.createPlan(
            proMonthly.currencySymbol,
            proMonthly.yearlyPrice
        )))
    }

    /**
     * Closes in both modes, unlike onBackPressed.
     */
    fun onLaterButtonClicked() {
        presenterScope.launch {
            viewState.close()
        }
    }

    /**
     * Takes the last pricing phase of each offer as its price; if either offer has no phases, the
     * current prices are shown again unchanged. The currency comes from the annual phase and is
     * used for both the symbol and the annual price formatting. Success replaces proMonthly,
     * republishes the cards and shows the new prices.
     */
    fun onOfferDetailsReceived(
        proAnnualOfferDetails: ProductDetails.SubscriptionOfferDetails,
        proMonthlyOfferDetails: ProductDetails.SubscriptionOfferDetails
    ) {
        presenterScope.launch {
            val annualPhase = proAnnualOfferDetails.pricingPhases.pricingPhaseList.lastOrNull()
            val monthlyPhase = proMonthlyOfferDetails.pricingPhases.pricingPhaseList.lastOrNull()
            if (annualPhase == null || monthlyPhase == null) {
                showPrices()
                return@launch
            }
            // Billing amounts are reported in micros
            val yearlyAmount = annualPhase.priceAmountMicros / 1_000_000.0
            val monthlyAmount = monthlyPhase.priceAmountMicros / 1_000_000.0
            // Currency.getInstance throws IllegalArgumentException for a code it does not know,
            // which would end this coroutine before proMonthly changes.
            val currency = Currency.getInstance(annualPhase.priceCurrencyCode)
            proMonthly = BillingPrices(
                currencySymbol = currency.getSymbol(locale),
                yearlyPrice = annualPhase.formattedPrice,
                monthlyPrice = monthlyPhase.formattedPrice,
                discountPercent = PriceFormatter.calculateDiscount(yearlyAmount, monthlyAmount),
                annuallyPrice = PriceFormatter.formatPrice(
                    currency,
                    PriceFormatter.calculateAnnualPrice(yearlyAmount)
                )
            )
            // Needed so the Pro card's annuallyPrice in the published list matches the new prices.
            publishPlanItems()
            showPrices()
        }
    }

    /**
     * Falls back to whatever proMonthly holds: the constants, or an earlier billing result.
     */
    fun onObtainBillingPriceFailed() {
        presenterScope.launch {
            showPrices()
        }
    }

    fun onBillingServicesUnavailable() {
        presenterScope.launch {
            viewState.showBillingUnavailable(username)
        }
    }

    /**
     * Pro opens only when the buy handlers would act; Team and Business always open with the
     * username. Null or any other event, such as the header item, does nothing.
     */
    fun onPlanSelected(planCard: PlanCardEvent?) {
        presenterScope.launch {
            when (planCard) {
                is ProPlanCardItem -> if (isProPurchaseActing()) viewState.showProPlan()
                is TeamPlanCardItem -> viewState.showTeamPlan(username)
                is BusinessPlanCardItem -> viewState.showBusinessPlan(username)
            }
        }
    }

    /** Whether the Pro buy buttons act for this account: the buy handlers below do nothing for the others. */
    private suspend fun isProPurchaseActing(): Boolean = if (promoMode) {
        // Example: a Starter, ProTrial or IxteLixOwner user gives true, a Pro or TeamOwner user
        // false.
        userTypeProvider.fetchUserType().let { it == UserType.Starter || it is UserType.ProTrial || it is UserType.IxteLixOwner }
    } else {
        // Non-promo: the excluded types match the buy handlers' no-op branch;
        // ExpiredTrialTeamOwner and every type not listed count as acting.
        when (expiredTypeProvider.getExpiredType()) {
            is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner,
            ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
            ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
            ExpiredSubscriptionScreenType.ExpiredTeamMember,
            ExpiredSubscriptionScreenType.ExpiredTeamOwner -> false

            else -> true
        }
    }

    /**
     * With the published order the Pro card is index 1; before any list is published nothing
     * happens, and with no Pro card indexOfFirst passes -1.
     */
    fun onPaidRenewResultReceived() {
        presenterScope.launch {
            getOffers().value?.let { offers ->
                val index = offers.indexOfFirst { it is ProPlanCardItem }
                viewState.scrollToPlanCard(index)
            }
        }
    }

    /**
     * Only the expired screen closes on an active subscription; promo mode stays open.
     */
    fun onSubscriptionActive() {
        presenterScope.launch {
            if (!promoMode) {
                viewState.close()
            }
        }
    }

    /**
     * The view shows the purchase only when storage reports a login; otherwise the failure view is
     * shown for the same purchase info.
     */
    fun onProductPurchased(purchasedSubscription: AcknowledgeSubscriptionInfo) {
        presenterScope.launch {
            if (termiusStorage.isLoggedIn) {
                viewState.showProductPurchased(purchasedSubscription)
            } else {
                viewState.showPurchaseFailed()
            }
        }
    }

    fun onProductAlreadyOwned() {
        presenterScope.launch {
            viewState.showProductAlreadyOwned()
        }
    }

    /**
     * Selection events map one-to-one to view calls; any other PlanCardEvent, including card
     * items, shows the default selection.
     */
    fun onPlanCardChanged(event: PlanCardEvent) {
        presenterScope.launch {
            when(event) {
                is YearlyPlanSelected -> viewState.showYearlyPlanSelected()
                is MonthlyPlanSelected -> viewState.showMonthlyPlanSelected()
                is FreePlanSelected -> viewState.showFreePlanSelected()
                is TeamPlanSelected -> viewState.showTeamPlanSelected()
                else -> {
                    viewState.showDefaultPlanSelected()
                }
            }
        }
    }

    /** The team was deactivated for a Pro purchase: the screen opens the purchase (a downgrade target has no purchase and throws). */
    fun onTeamDeactivationResultReceived(target: EndOfTeamTrialTargetAction) {
        presenterScope.launch {
            when(target) {
                is EndOfTeamTrialTargetAction.BuyProMonthlyPlan -> viewState.openMonthlyPlanPurchase()
                is EndOfTeamTrialTargetAction.BuyProYearlyPlan -> viewState.openYearlyPlanPurchase()
                else -> throw IllegalStateException()
            }
        }
    }

    fun onTrialStateEmpty() {
    }

    /**
     * Display-ready strings from PriceFormatter or the billing library, plus discountPercent from
     * PriceFormatter.calculateDiscount; annuallyPrice is what the plan cards show.
     */
    data class BillingPrices(
        val currencySymbol: String,
        val yearlyPrice: String,
        val monthlyPrice: String,
        val discountPercent: Int,
        val annuallyPrice: String,
    )

    /**
     * Default prices in PriceFormatter.DEFAULT_CURRENCY; the Pro pair is used until billing prices
     * arrive, while the Team and Business pairs are the only source for their cards.
     */
    companion object {
        private const val PRO_PLAN_YEARLY_PRICE = 99.99
        private const val PRO_PLAN_MONTHLY_PRICE = 9.99
        private const val TEAM_PLAN_YEARLY_PRICE = 240.0
        private const val TEAM_PLAN_MONTHLY_PRICE = 24.0
        private const val BUSINESS_PLAN_YEARLY_PRICE = 360.0
        private const val BUSINESS_PLAN_MONTHLY_PRICE = 36.0
    }
}
