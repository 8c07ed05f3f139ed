/*
 * Shows two introductory subscription offers (annual and monthly free trial) and lets the user
 * pick one, buy it or restore an earlier subscription through a BillingManager. The fragment is
 * the Moxy view of IntroductoryOfferPresenter: the presenter calls the view methods, each override
 * wraps its body in launchOnMain, and results from billing go back to the presenter through its
 * on... callbacks. initView loads both offers and hands them to the presenter, then binds
 * listeners whose selections, taps and back presses are also forwarded to the presenter. The
 * binding exists only between onCreateView and onDestroyView, and getBinding throws outside that
 * window.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingManager
import com.server.auditor.ssh.client.billing.BillingManager.LaunchBillingFlowResult
import com.server.auditor.ssh.client.billing.BillingManager.RestoreResult
import com.server.auditor.ssh.client.billing.BillingSubscriptionType
import com.server.auditor.ssh.client.billing.ProSubscriptionType
import com.server.auditor.ssh.client.billing.BillingApiRepository
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.presenters.IntroductoryOfferPresenter
import analytics.AnalyticsEvents
import config.ConfigManager
import databinding.IntroductoryOfferScreenBinding
import dialogs.ProgressDialogBuilder
import extensions.launchOnMain
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import purchases.PurchasesRepository
import subscription.SubscriptionStateRepository
import app.utils.SnackBarBuilder
import utils.SpannableUtils
import views.IntroductoryOfferView
import java.util.Calendar
import java.util.Locale

class IntroductoryOfferScreen : MvpAppCompatFragment(), IntroductoryOfferView {

    /**
     * Created through Moxy's delegate, which owns the presenter's lifetime; the fragment only
     * forwards events to it and never constructs it directly.
     */
    private val presenter by moxyPresenter {
        IntroductoryOfferPresenter()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not keep the view
     * hierarchy while it has no view; read only through getBinding.
     */
    private var binding: IntroductoryOfferScreenBinding? = null

    /**
     * Assigned in onAttach and removed in onDetach.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Built when the fragment is constructed, from app-wide singletons; the purchases and
     * subscription-state repositories both read and write the same insensitive key-value store.
     */
    private val billingManager = BillingManager(
        AppComponents2.instance.getBillingLifecycle(),
        BillingApiRepository(
            AppComponents2.instance.getApiKeyProvider(),
            AppComponents2.instance.getFixedExecutor(),
        ),
        PurchasesRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        SubscriptionStateRepository(
            TermiusStorage.getInstance().insensitiveKeyValueRepository
        ),
        ConfigManager.getInstance(),
    )

    /**
     * Lazy so requireContext is only called on first use; the one instance is reused, so show and
     * hide toggle the same dialog.
     */
    private val processingDialog by lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.processing_your_purchase)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle and left enabled, so every back press goes to the
        // presenter as a dismissal instead of the default pop.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onPurchaseDismissed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        binding = IntroductoryOfferScreenBinding.inflate(inflater, container, false)
        setupInsets()

        return getBinding().root
    }

    // Pads the root view with the top and bottom system insets
    private fun setupInsets() {
        // Only top and bottom padding change, left and right are kept; the insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.setPadding(view.paddingLeft, top, view.paddingRight, bottom)
            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        // Removing the callback stops back presses reaching the presenter once detached; a
        // still-visible processing dialog is dismissed here because hideProcessingPurchaseDialog
        // only hides it.
        onBackPressedCallback.remove()
        if (processingDialog.isShowing) {
            processingDialog.dismiss()
        }
        super.onDetach()
    }

    override fun navigateToBeforeSurveyScreen(allowBackNavigation: Boolean) {
        launchOnMain {
            val directions = IntroductoryOfferScreenDirections
                .actionIntroductoryOfferScreen(allowBackNavigation)
            findNavController().navigate(directions)
        }
    }

    override fun navigateToCongratulationsScreen(paymentChargeDate: Calendar) {
        launchOnMain {
            val directions = IntroductoryOfferScreenDirections
                .actionIntroductoryOfferScreenToCongratulationsScreen(
                    IntroductoryOfferGranted.Purchased(paymentChargeDate)
                )
            findNavController().navigate(directions)
        }
    }

    override fun acknowledgePurchasedSubscription(purchasedSubscription: AcknowledgeSubscriptionInfo) {
        launchOnMain {
            // acknowledgePurchase returns a Boolean, and each outcome is reported to the presenter
            // through its own callback.
            if (billingManager.acknowledgePurchase(purchasedSubscription)) {
                presenter.onPurchaseAcknowledged()
            } else {
                presenter.onPurchaseNotAcknowledged()
            }
        }
    }

    override fun openSupportSitePage() {
        launchOnMain {
            val supportUrl = getString(R.string.support_new_request_url)
            openUrl(supportUrl)
        }
    }

    override fun selectIntroductoryOffer(selectedIntroductoryOffer: IntroductoryOfferPresenter.OfferState) {
        launchOnMain {
            // Maps the presenter's offer state to the id of the matching radio button in the
            // group.
            val checkedId = when (selectedIntroductoryOffer) {
                IntroductoryOfferPresenter.OfferState.AnnualOffer -> getBinding().annualOfferButton.id
                IntroductoryOfferPresenter.OfferState.MonthlyOffer -> getBinding().monthlyOfferButton.id
            }
            getBinding().offersRadioGroup.run {
                // RadioGroup.check ignores the id that is already checked, so clearing first makes
                // the button's checked-change listener fire again; once bindClickListeners has
                // run, that re-sends the selection to the presenter even when the same offer is
                // chosen twice.
                clearCheck()
                check(checkedId)
            }
        }
    }

    override fun showProcessingPurchaseDialog() {
        launchOnMain {
            // The guard keeps repeated requests from calling show on a dialog that is already
            // visible.
            if (!processingDialog.isShowing) {
                processingDialog.show()
            }
        }
    }

    override fun hideProcessingPurchaseDialog() {
        launchOnMain {
            if (processingDialog.isShowing) {
                // hide keeps the lazily created dialog for the next show; the final dismiss
                // happens in onDetach.
                processingDialog.hide()
            }
        }
    }

    override fun initView() {
        launchOnMain {
            // loadOfferPrices reports to the presenter synchronously, the gradient needs the title
            // text to measure, and listeners are bound last, so a selection made before this point
            // notifies no one.
            loadOfferPrices()
            applyTitleGradient()
            bindClickListeners()
        }
    }

    override fun restoreSubscription() {
        launchOnMain {
            // Only Restored counts as success; every other result leads to the same
            // onSubscriptionNotRestored callback.
            when (billingManager.restoreSubscription()) {
                RestoreResult.Restored -> presenter.onSubscriptionRestored()
                RestoreResult.ServiceUnavailable,
                RestoreResult.AccountRequired,
                RestoreResult.NotAcknowledged,
                RestoreResult.Failed,
                RestoreResult.NothingToRestore,
                -> {
                    presenter.onSubscriptionNotRestored()
                }
            }
        }
    }

    override fun buySubscription(subscriptionType: BillingSubscriptionType.Pro) {
        launchOnMain {
            // An existing active subscription is reported as already owned before any billing flow
            // is launched.
            if (billingManager.hasActiveSubscription()) {
                presenter.onProductAlreadyOwned()
                return@launchOnMain
            }

            val requireActivity = requireActivity()
            val launchBillingFlowResponse = billingManager.launchBillingFlow(
                requireActivity,
                subscriptionType,
                AnalyticsEvents.PurchaseSource.INTRODUCTORY_OFFER_SCREEN
            )
            // Canceled and Failed end the call without any presenter callback; only Success
            // carries purchase info forward.
            when (launchBillingFlowResponse) {
                LaunchBillingFlowResult.AlreadyOwned -> presenter.onProductAlreadyOwned()
                LaunchBillingFlowResult.BillingUnavailable -> presenter.onBillingServicesUnavailable()
                LaunchBillingFlowResult.Canceled -> Unit
                LaunchBillingFlowResult.Failed -> Unit
                is LaunchBillingFlowResult.Success -> presenter.onProductPurchased(
                    launchBillingFlowResponse.purchaseInfo
                )
            }
        }
    }

    override fun showCantRestoreSubscriptionErrorMessage() {
        launchOnMain {
            // The positive button only notifies the presenter; opening the support page happens if
            // the presenter then calls openSupportSitePage.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.subscription_not_restored_title)
                .setMessage(R.string.subscription_not_restored)
                .setPositiveButton(R.string.contact_us) { dialogInterface, _ ->
                    presenter.onContactSupportButtonClicked()
                    dialogInterface.dismiss()
                }
                .setNegativeButton(R.string.close) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .show()
        }
    }

    private fun applyTitleGradient() {
        val paint = getBinding().title.paint
        // Width is the text measured as one line, so the gradient runs from blue at x 0 to green
        // at that width; with CLAMP, pixels past it stay green. For a title measuring 300 px, x
        // 150 gets the midpoint color.
        val width = paint.measureText(getBinding().title.text.toString())
        val textShader = LinearGradient(
            0f,
            0f,
            width,
            0f,
            ContextCompat.getColor(requireContext(), R.color.palette_blue),
            ContextCompat.getColor(requireContext(), R.color.palette_green),
            Shader.TileMode.CLAMP,
        )
        getBinding().title.paint.shader = textShader
    }

    override fun updatePaymentChargeInfo(paymentChargeDate: Calendar) {
        launchOnMain {
            // Month names come from a fixed English locale regardless of device settings, so the
            // fifth of March becomes "March 5" before being put into the string resource.
            val day = paymentChargeDate.get(Calendar.DAY_OF_MONTH)
            val month = paymentChargeDate.getDisplayName(
                Calendar.MONTH,
                Calendar.LONG,
                ENGLISH_LOCALE,
            )
            getBinding().paymentChargeInfo.text = getString(
                R.string.first_charge_will_be_due_on_date,
                "$month $day",
            )
        }
    }

    override fun updateAnnualIntroductoryOfferButton(
        daysFree: Int,
        pricePerYear: String,
        pricePerMonth: String,
    ) {
        launchOnMain {
            val title = getString(
                R.string.introductory_offer_free_days,
                daysFree,
            )
            val description = getString(
                R.string.annual_introductory_offer_price,
                pricePerYear,
                pricePerMonth,
            )
            // Title and description go on separate lines, and the title is passed as the segment
            // that gets the bold span.
            getBinding().annualOfferButton.text = SpannableUtils.applySpan(
                SpannableStringBuilder(title)
                    .append("\n")
                    .append(description),
                title,
                StyleSpan(Typeface.BOLD),
            )
        }
    }

    override fun updateMonthlyIntroductoryOfferButton(daysFree: Int, price: String) {
        launchOnMain {
            val title = getString(
                R.string.introductory_offer_free_days,
                daysFree,
            )
            val description = getString(
                R.string.monthly_introductory_offer_price,
                price,
            )
            // Same layout as the annual button: bold free-days title, newline, then the monthly
            // price line.
            getBinding().monthlyOfferButton.text = SpannableUtils.applySpan(
                SpannableStringBuilder(title)
                    .append("\n")
                    .append(description),
                title,
                StyleSpan(Typeface.BOLD),
            )
        }
    }

    private fun loadOfferPrices() {
        val yearlyOffer = billingManager.getOfferDetails(
            BillingSubscriptionType.Pro(ProSubscriptionType.AnnualFreeTrial),
        )
        val monthlyOffer = billingManager.getOfferDetails(
            BillingSubscriptionType.Pro(ProSubscriptionType.MonthlyFreeTrial),
        )

        // getOfferDetails can return null, and both offers are required; if either is missing the
        // whole load is reported as failed.
        if (yearlyOffer == null || monthlyOffer == null) {
            presenter.onObtainBillingOffersFailed()
        } else {
            presenter.onObtainBillingOffersSuccess(yearlyOffer, monthlyOffer)
        }
    }

    private fun bindClickListeners() {
        getBinding().startTrialButton.setOnClickListener {
            presenter.onTryFreeButtonClicked()
        }
        getBinding().restoreButton.setOnClickListener {
            presenter.onRestoreClick()
        }
        // Unchecked events, which the group sends when another button takes the check, are
        // ignored, so each selection is reported once.
        getBinding().annualOfferButton.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) return@setOnCheckedChangeListener
            presenter.onAnnualIntroductoryOfferSelected()
        }
        getBinding().monthlyOfferButton.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) return@setOnCheckedChangeListener
            presenter.onMonthlyIntroductoryOfferSelected()
        }
    }

    private fun openUrl(url: String) {
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // With no activity able to handle the link, startActivity would throw
        // ActivityNotFoundException, so the URL is shown in a dialog instead.
        if (intent.resolveActivity(requireActivity().packageManager) == null) {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        } else {
            startActivity(intent)
        }
    }

    override fun showBillingServicesUnavailableMessage() {
        launchOnMain {
            SnackBarBuilder.make(
                requireContext(),
                requireView(),
                R.string.billing_services_unavailable_error_message,
                0,
            ).show()
        }
    }

    override fun showAlreadyOwned() {
        launchOnMain {
            SnackBarBuilder.make(requireContext(), requireView(), R.string.subscription_already_owned, 0).show()
        }
    }

    override fun setPurchaseButtonsEnabled(enabled: Boolean) {
        launchOnMain {
            // The restore button is not in this set, so restore stays available while purchase
            // buttons are disabled.
            getBinding().startTrialButton.isEnabled = enabled
            getBinding().annualOfferButton.isEnabled = enabled
            getBinding().monthlyOfferButton.isEnabled = enabled
        }
    }

    private fun getBinding(): IntroductoryOfferScreenBinding {
        // Throws IllegalStateException if called before onCreateView or after onDestroyView.
        return checkNotNull(binding)
    }

    companion object {
        /**
         * Used only to format the month name in the charge date text.
         */
        private val ENGLISH_LOCALE = Locale.ENGLISH
    }
}
