/*
 * Runs the plan-choice screen as a Moxy view. When the view is created, it wires every button to
 * the presenter, asks the billing manager for the yearly and monthly Pro offers and hands them to
 * the presenter. The presenter then drives the screen through the header, badge, action, footer
 * and selection calls. Purchases go out through the same billing manager and their outcome returns
 * to the presenter, while team-trial outcomes come back from later screens through this entry's
 * saved state. The binding is valid only between onCreateView and onDestroyView; the billing
 * manager is created on first use and kept for the fragment's life.
 */
package com.server.auditor.ssh.client.fragments.trials

import analytics.AnalyticsEvents
import analytics.FlowSource
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingApiRepository
import com.server.auditor.ssh.client.billing.BillingManager
import com.server.auditor.ssh.client.billing.BillingManager.LaunchBillingFlowResult
import com.server.auditor.ssh.client.billing.BillingSubscriptionType
import com.server.auditor.ssh.client.billing.ProSubscriptionType
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import com.server.auditor.ssh.client.presenters.trials.EndOfTrialScreenPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import account.AccountStorageRepository
import config.ConfigManager
import extensions.launchOnMain
import kotlinx.coroutines.Dispatchers
import network.TeamTrialApiRepository
import trial.TeamTrialInteractor
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import plans.FreePlanSelected
import plans.PlanCardItem
import plans.PlanHeaderItem
import plans.ProPlanCardItem
import plans.TeamPlanCardItem
import purchases.PurchasesRepository
import subscription.SubscriptionStateRepository
import views.EndOfTrialScreenView
import java.util.Calendar

/**
 * The plan screen (EndOfTrialActivity): Pro, Team and Business with the store's prices. As a
 * promo (`promoMode`) it follows the account's plan; for an ended plan it stays until Later.
 */
class EndOfTrialScreen : MvpAppCompatFragment(), EndOfTrialScreenView {

    /**
     * setHeader joins several titles with " / ". For example, Pro and Trial give the Pro text, a
     * slash, then the Trial text.
     */
    enum class Title(val text: Int) { Pro(R.string.end_of_trial_title_pro), Starter(R.string.end_of_trial_title_starter), Trial(R.string.end_of_trial_title_trial) }

    /**
     * setBadges joins these with " · ", and the Team badge also decides whether Try Team shows.
     */
    enum class Badge(val text: Int) {
        Trial(R.string.end_of_trial_badge_trial), Team(R.string.end_of_trial_badge_team), Promo(R.string.end_of_trial_badge_promo),
        Pro(R.string.end_of_trial_badge_pro), Business(R.string.end_of_trial_badge_business), Personal(R.string.end_of_trial_badge_personal)
    }

    /**
     * Pro, Starter and Team each show one view in setActions. Hidden matches none, so passing only
     * Hidden hides all three.
     */
    enum class Action { Pro, Starter, Team, Hidden }

    /** Stay keeps Starter (it closes); StayOnPro, for a team trial beside Pro, ends the team trial and keeps Pro. */
    enum class Footer { Proceed, Stay, StayOnPro, Later }

    private var _binding: EndOfTrialScreenBinding? = null

    /** Valid between onCreateView and onDestroyView. */
    val binding: EndOfTrialScreenBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * A missing promo flag counts as promo mode. A reason that is absent or of another type falls
     * back to TRY_PREMIUM_SCREEN through the safe cast.
     */
    private val presenter by moxyPresenter {
        val args = requireArguments()
        EndOfTrialScreenPresenter(
            args.getBoolean(ARG_PROMO_MODE, true),
            args.getSerializable(ARG_REASON) as? FlowSource.EndOfTrialReason ?: FlowSource.EndOfTrialReason.TRY_PREMIUM_SCREEN
        )
    }

    /**
     * Created on its first use, which is requestPrices in onViewCreated, and then reused for every
     * purchase from this fragment.
     */
    private val billingManager by lazy {
        BillingManager(
            AppComponents2.instance.getBillingLifecycle(),
            BillingApiRepository(AppComponents2.instance.getApiKeyProvider(), AppComponents2.instance.getFixedExecutor()),
            PurchasesRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
            SubscriptionStateRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
            ConfigManager.getInstance(),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EndOfTrialScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackPressed() }
        with(binding) {
            subscriptionProPlanButtonContent.yearlyPriceTextView.setOnClickListener { presenter.onBuyProYearlyButtonClicked() }
            subscriptionProPlanButtonContent.monthlyPriceTextView.setOnClickListener { presenter.onBuyProMonthlyButtonClicked() }
            starterCard.setOnClickListener { presenter.onPlanCardChanged(FreePlanSelected) }
            teamButton.setOnClickListener { presenter.onBuyTeamPlanButtonClicked() }
            tryTeamTrialButton.setOnClickListener { presenter.onTryFreeIxteLixButtonClicked() }
            downgradeButton.setOnClickListener { presenter.onDowngradeToStarterPlanButtonClicked() }
            // Proceed starts the same yearly Pro purchase as the yearly price.
            proceedButton.setOnClickListener { presenter.onBuyProYearlyButtonClicked() }
            laterButton.setOnClickListener { presenter.onLaterButtonClicked() }
        }
        // Each emission rebuilds the plan cards, and the observer stops with the view.
        presenter.getOffers().observe(viewLifecycleOwner, ::showPlanCards)
        // The team trial's deactivation hands its target back: a Pro purchase goes on, a downgrade closes the flow.
        val results = findNavController().currentBackStackEntry?.savedStateHandle
        // The key is removed on delivery because LiveData hands its last value to every new
        // observer; without the removal, a recreated view would act on the same result again.
        results?.getLiveData<EndOfTeamTrialTargetAction>(TeamDeactivationProgressScreen.RESULT_KEY)?.observe(viewLifecycleOwner) { action ->
            results.remove<EndOfTeamTrialTargetAction>(TeamDeactivationProgressScreen.RESULT_KEY)
            // Only the two Pro purchase targets reach the presenter's result handler. Any other
            // target takes the Later path.
            when (action) {
                is EndOfTeamTrialTargetAction.BuyProMonthlyPlan, is EndOfTeamTrialTargetAction.BuyProYearlyPlan -> presenter.onTeamDeactivationResultReceived(action)
                else -> presenter.onLaterButtonClicked()
            }
        }
        requestPrices()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** The store's Pro offers; without them the default prices stay. */
    private fun requestPrices() {
        val yearly = billingManager.getOfferDetails(BillingSubscriptionType.Pro(ProSubscriptionType.Annual))
        val monthly = billingManager.getOfferDetails(BillingSubscriptionType.Pro(ProSubscriptionType.Monthly))
        // Both offers are needed: if either lookup returns null, the presenter is told the price
        // request failed.
        if (yearly != null && monthly != null) presenter.onOfferDetailsReceived(yearly, monthly) else presenter.onObtainBillingPriceFailed()
    }

    private fun showPlanCards(cards: List<plans.PlanCardEvent>) {
        // Cleared first so that each new list replaces the cards instead of adding to them.
        binding.planCards.removeAllViews()
        // The type checks run top to bottom and the first match wins. A card of none of these
        // types is skipped by return@forEach, which moves on to the next card and does not leave
        // the function.
        cards.forEach { card ->
            val text = when (card) {
                is PlanHeaderItem -> getString(R.string.end_of_trial_plans_header)
                is ProPlanCardItem -> getString(R.string.end_of_trial_card_pro, card.price)
                is TeamPlanCardItem -> getString(R.string.end_of_trial_card_team, card.price)
                is PlanCardItem -> getString(R.string.end_of_trial_card_business, card.price)
                else -> return@forEach
            }
            // Inflated against planCards for its layout parameters but not attached, then added by
            // hand. The layout's root has to be a TextView for the cast to succeed.
            val view = layoutInflater.inflate(R.layout.end_of_trial_plan_card, binding.planCards, false) as TextView
            view.text = text
            // The click hands this exact card back to the presenter.
            view.setOnClickListener { presenter.onPlanSelected(card) }
            binding.planCards.addView(view)
        }
    }

    private fun show(view: View, shown: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden view takes no space.
        view.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /** The screen fills at once from the presenter's calls; nothing waits. */
    override fun showLoading() = Unit

    /**
     * Finishes the whole activity rather than popping this screen.
     */
    override fun close() = requireActivity().finish()

    /** Back leaves a promo; an ended plan's screen stays until Later (the presenter decides). */
    override fun setPromoMode(promoMode: Boolean) = Unit

    override fun setHeader(vararg titles: Title) {
        binding.title.text = titles.joinToString(" / ") { getString(it.text) }
    }

    /**
     * Zero badges leave the label empty. showIxteLixActions and hideIxteLixActions set the same
     * Try Team button, so whichever of them or this method runs last decides whether it shows.
     */
    override fun setBadges(vararg badges: Badge) {
        binding.badges.text = badges.joinToString(" · ") { getString(it.text) }
        // Try Team is offered while the account has no team (a started team trial gives it one).
        show(binding.tryTeamTrialButton, Badge.Team in badges && TermiusStorage.getInstance().teamId == -1)
    }

    /**
     * Every call sets all three views, so an action left out of the list hides its view.
     */
    override fun setActions(vararg actions: Action) {
        show(binding.subscriptionProPlanButtonContent.root, Action.Pro in actions)
        show(binding.starterCard, Action.Starter in actions)
        show(binding.teamButton, Action.Team in actions)
    }

    /**
     * Stay and StayOnPro share one button. When StayOnPro is present, it sets both the button's
     * text and its click to the stay-on-Pro handler; otherwise the click goes to Later. For
     * example, Stay with Later shows both buttons, and each calls onLaterButtonClicked. The
     * listener is replaced on every call.
     */
    override fun setFooter(vararg footers: Footer) {
        show(binding.proceedButton, Footer.Proceed in footers)
        val stayOnPro = Footer.StayOnPro in footers
        show(binding.stayButton, Footer.Stay in footers || stayOnPro)
        binding.stayButton.setText(if (stayOnPro) R.string.end_of_trial_stay_on_pro else R.string.end_of_trial_stay)
        binding.stayButton.setOnClickListener { if (stayOnPro) presenter.onStayOnProButtonClicked() else presenter.onLaterButtonClicked() }
        show(binding.laterButton, Footer.Later in footers)
    }

    override fun setPrices(currency: String, yearlyPrice: String, monthlyPrice: String, discount: Int) =
        updateProPlanButtonPrices(currency, yearlyPrice, monthlyPrice, this, discount)

    /** The discount label shows the discount that setPrices computed. */
    override fun setYearlyDiscount(discount: Int) = Unit

    override fun setMonthlyDiscount(discount: Int) = Unit

    /**
     * An index past the last card makes getChildAt return null, so nothing scrolls.
     */
    override fun scrollToPlanCard(index: Int) {
        val card = binding.planCards.getChildAt(index) ?: return
        val planCards = binding.planCards
        // post waits for layout so the top values are set. card.top is relative to planCards, so
        // the container's top is added; for example, 400 plus 250 scrolls to 650.
        binding.root.run { post { smoothScrollTo(0, planCards.top + card.top) } }
    }

    override fun showDowngradeAvailable() = show(binding.downgradeButton, true)

    override fun showDowngradeUnavailable() = show(binding.downgradeButton, false)

    override fun hideTrialPeriod() = show(binding.subtitleTextView, false)

    override fun showProTrialPeriod(period: SubscriptionPeriod) {
        show(binding.subtitleTextView, true)
        activeTrialDescription(period, this)
    }

    override fun showIxteLixPeriod(period: SubscriptionPeriod) {
        show(binding.subtitleTextView, true)
        activeIxteLixDescription(period, this)
    }

    override fun showTeamOwnerNote() = show(binding.teamOwnerNote, true)

    override fun showPromoBanner() = show(binding.promoBanner, true)

    /**
     * This fixed text replaces any trial description shown earlier.
     */
    override fun showExpiredProPaidView() {
        show(binding.subtitleTextView, true)
        binding.subtitleTextView.setText(R.string.your_pro_plan_has_expired_title)
    }

    override fun showExpiredTrialView() {
        show(binding.subtitleTextView, true)
        binding.subtitleTextView.setText(R.string.your_free_trial_has_expired_title)
    }

    /** No call of this build extends a team trial, so none has been extended yet (the presenter's flag is its promo mode). */
    override fun showIxteLixChoice(promoMode: Boolean, action: EndOfTeamTrialTargetAction) = navigateToIxteLixExtensionScreen(false, action, this)

    override fun showDowngrade(action: EndOfTeamTrialTargetAction) = navigateToTeamDeactivationProgressScreen(action, this)

    override fun showDowngradeWithMembers(action: EndOfTeamTrialTargetAction) = navigateToRemoveTeamMembersConfirmationScreen(action, this)

    override fun showDowngradePeriod(period: SubscriptionPeriod) = stillHaveTrialTimeAlert(period, this)

    override fun showIxteLixActions() = show(binding.tryTeamTrialButton, true)

    override fun hideIxteLixActions() = show(binding.tryTeamTrialButton, false)

    private fun select(view: View?) {
        // Marks only the view equal to the argument as selected and clears the rest; null clears
        // all four.
        listOf(binding.subscriptionProPlanButtonContent.yearlyPriceTextView, binding.subscriptionProPlanButtonContent.monthlyPriceTextView,
            binding.starterCard, binding.teamButton).forEach { it.isSelected = it == view }
    }

    override fun clearPlanSelection() = select(null)
    override fun showYearlyPlanSelected() = select(binding.subscriptionProPlanButtonContent.yearlyPriceTextView)
    override fun showMonthlyPlanSelected() = select(binding.subscriptionProPlanButtonContent.monthlyPriceTextView)
    override fun showFreePlanSelected() = select(binding.starterCard)
    override fun showTeamPlanSelected() = select(binding.teamButton)
    /**
     * The default selection is the yearly price, the same as showYearlyPlanSelected.
     */
    override fun showDefaultPlanSelected() = select(binding.subscriptionProPlanButtonContent.yearlyPriceTextView)

    /** The team trial asked for: the cloud API creates it, then its screen counts the trial's days. */
    override fun showTrialStarted() {
        // A new interactor is built for each request. Its callbacks use findNavController and
        // requireContext, so they expect the fragment to still be attached when the answer comes.
        val interactor = TeamTrialInteractor(
            TeamTrialApiRepository(AppComponents2.instance.apiKeyProvider, Dispatchers.IO),
            AccountStorageRepository(Dispatchers.IO, TermiusStorage.getInstance()),
            object : TeamTrialInteractor.Callback {
                override fun onIxteLixCreationSuccess(response: TrialResponse) {
                    // The end date is computed here as now plus TEAM_TRIAL_DAYS rather than read
                    // from the response. Calendar.add rolls over months, so 25 January gives 8
                    // February.
                    val grantedUntil = Calendar.getInstance().apply { add(Calendar.DATE, TEAM_TRIAL_DAYS) }
                    findNavController().navigate(EndOfTrialScreenDirections.actionEndOfTrialScreenToTeamTrialStartedScreen(grantedUntil))
                }

                override fun onIxteLixCreationFailed() = toast(R.string.end_of_trial_team_trial_failed)

                // A network error shows the same message as any other failure.
                override fun onIxteLixCreationNetworkError() = toast(R.string.end_of_trial_team_trial_failed)
            }
        )
        launchOnMain(this) { interactor.createIxteLix(getString(R.string.end_of_trial_team_name), emptyList()) }
    }

    override fun showBusinessPlan(username: String?) = openPlanPage(R.string.end_of_trial_business_url, username)

    override fun showTeamPlan(username: String?) = openPlanPage(R.string.end_of_trial_team_url, username)

    private fun openPlanPage(url: Int, username: String?) {
        try {
            // The URL resource is a format string that takes the username. A null username becomes
            // empty, and Uri.encode escapes it, so "a b@c" goes in as "a%20b%40c".
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(url, Uri.encode(username.orEmpty())))))
        } catch (e: ActivityNotFoundException) {
            // When no app can open the link, a toast is shown instead of letting startActivity's
            // exception escape.
            Toast.makeText(requireContext(), R.string.end_of_trial_no_browser, Toast.LENGTH_LONG).show()
        }
    }

    /** The Pro card picked: its buttons show (a team trial's promo hides them until then). */
    override fun showProPlan() {
        val buttons = binding.subscriptionProPlanButtonContent.root
        show(buttons, true)
        // post defers the scroll until the buttons, just made visible, have been laid out.
        binding.root.run { post { smoothScrollTo(0, buttons.top) } }
    }

    /**
     * Confirmation goes straight to the store purchase with no dialog in between.
     */
    override fun showMonthlyPlanConfirmation() = openMonthlyPlanPurchase()

    override fun showYearlyPlanConfirmation() = openYearlyPlanPurchase()

    override fun openMonthlyPlanPurchase() = buy(ProSubscriptionType.Monthly)

    override fun openYearlyPlanPurchase() = buy(ProSubscriptionType.Annual)

    /** Opens the store's purchase sheet; the presenter gets its result. */
    private fun buy(type: ProSubscriptionType) {
        // The sale is tagged with END_OF_TRIAL_SCREEN as its source. A cancel does nothing, Failed
        // and BillingUnavailable both reach onBillingServicesUnavailable, and a success hands the
        // purchase info on.
        when (val result = billingManager.launchBillingFlow(requireActivity(), BillingSubscriptionType.Pro(type), AnalyticsEvents.PurchaseSource.END_OF_TRIAL_SCREEN)) {
            LaunchBillingFlowResult.AlreadyOwned -> presenter.onProductAlreadyOwned()
            LaunchBillingFlowResult.BillingUnavailable -> presenter.onBillingServicesUnavailable()
            LaunchBillingFlowResult.Canceled -> Unit
            LaunchBillingFlowResult.Failed -> presenter.onBillingServicesUnavailable()
            is LaunchBillingFlowResult.Success -> presenter.onProductPurchased(result.purchaseInfo)
        }
    }

    private fun toast(text: Int) = Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show()

    override fun showBillingUnavailable(username: String?) = toast(R.string.end_of_trial_billing_unavailable)

    override fun showProductPurchased(info: AcknowledgeSubscriptionInfo) = navigateToProcessingPurchaseScreen(info, this)

    override fun showPurchaseFailed() = toast(R.string.end_of_trial_purchase_failed)

    override fun showProductAlreadyOwned() = toast(R.string.end_of_trial_already_owned)

    companion object {
        const val ARG_PROMO_MODE = "promoMode"
        const val ARG_REASON = "reason"
        // Used only to date the team trial's end in showTrialStarted.
        private const val TEAM_TRIAL_DAYS = 14
    }
}
