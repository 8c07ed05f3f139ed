/*
 * Shows a progress animation while a purchased subscription is acknowledged, then moves to a
 * thanks screen or an error screen. The presenter is built from the navigation argument and drives
 * the fragment through the view methods. initView starts the progress callback and the retry
 * observer. acknowledgeSubscription runs the acknowledger in a main-thread coroutine and reports
 * success or failure back to the presenter. completeProgressView sets the bar to its end, and the
 * progress callback turns that into onProgressViewAnimationFinished, while back presses are all
 * passed to the presenter.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import com.server.auditor.ssh.client.billing.BillingApiRepository
import com.server.auditor.ssh.client.billing.SubscriptionAcknowledger
import com.server.auditor.ssh.client.presenters.account.ProcessingPurchasePresenter
import config.ConfigManager
import databinding.ProcessingPurchaseBinding
import insets.InsetsListener
import extensions.launchOnMain
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import androidx.navigation.fragment.NavHostFragment
import purchases.PurchasesRepository
import subscription.SubscriptionStateRepository
import ui.ProcessingPurchaseScreenArgs
import ui.ProcessingPurchaseScreenDirections
import views.ProcessingPurchaseView

class ProcessingPurchaseScreen : MvpAppCompatFragment(), ProcessingPurchaseView {

    /**
     * Arguments are read lazily through navArgs, so they are only available once the fragment has
     * its arguments; the presenter factory below is the place that reads them.
     */
    private val args: ProcessingPurchaseScreenArgs by navArgs()

    /**
     * The factory passes the purchased subscription info from the navigation arguments as the
     * presenter's only input.
     */
    private val presenter: ProcessingPurchasePresenter by moxyPresenter {
        ProcessingPurchasePresenter(
            args.purchasedSubscriptionInfo
        )
    }

    /**
     * Built when the fragment is constructed; both repositories read and write the same
     * insensitive key-value store from TermiusStorage.
     */
    private val subscriptionAcknowledger: SubscriptionAcknowledger = with(AppComponents2.instance) {
        SubscriptionAcknowledger(
            billingLifecycle = billingLifecycle,
            repository = BillingApiRepository(apiKeyProvider, fixedExecutor),
            purchasesRepository = PurchasesRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
            subscriptionStateRepository = SubscriptionStateRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
            configManager = ConfigManager.getInstance()
        )
    }

    private var _binding: ProcessingPurchaseBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * IllegalStateException.
     */
    private val binding: ProcessingPurchaseBinding
        get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as owner, so each back press goes to
        // presenter.onBackCommandClicked instead of the default back handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackCommandClicked()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onDetach() {
        // Removed on detach, so a later onAttach registers a fresh callback instead of leaving the
        // earlier one alongside it.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setupInsets() {
        // Passes both status bar and navigation bar inset types to the listener set on the root
        // view.
        val insetsListener = InsetsListener(WindowInsetsCompat.Type.statusBars(), WindowInsetsCompat.Type.navigationBars())
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            insetsListener
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The inflated view is not attached to the container, because the fragment returns it and
        // the fragment manager adds it.
        _binding = ProcessingPurchaseBinding.inflate(inflater, container, false)

        setupInsets()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view; later use of binding throws.
        _binding = null
    }

    override fun acknowledgeSubscription(purchasedSubscriptionInfo: AcknowledgeSubscriptionInfo) {
        launchOnMain(this) {
            // The acknowledge call runs as a suspending step; a true result leads to the success
            // path, and anything else leads to the error path.
            val result = subscriptionAcknowledger.acknowledge(purchasedSubscriptionInfo)
            if (result) {
                presenter.onSubscriptionAcknowledgingSuccess()
            } else {
                presenter.onSubscriptionAcknowledgingError()
            }
        }
    }

    // Retries once a result arrives under the retry key, then clears that result.
    private fun observeRetryResult() {
        // If there is no current back stack entry, nothing is observed and retries never start.
        val handler = NavHostFragment.findNavController(this).currentBackStackEntry
        if (handler != null) {
            handler.savedStateHandle.getLiveData<Boolean>(
                RETRY_LAST_REQUEST_RESULT_KEY
            ).observe(viewLifecycleOwner) {
                // The observer reacts to any value stored under the key, true or false, and
                // retries in either case.
                presenter.retryAcknowledgeSubscription()
                handler.savedStateHandle.remove<Boolean>(
                    RETRY_LAST_REQUEST_RESULT_KEY
                )
            }
        }
    }

    override fun initView() {
        launchOnMain(this) {
            // Both observers are started inside the launched block, after the view has been
            // created.
            observeProgress()
            startRetryObservation()
        }
    }

    // Notifies the presenter once the progress reaches its end.
    private fun observeProgress() {
        binding.progressView.setCallback {
            // Progress must equal exactly 1f, the value completeProgressView sets; for example,
            // 0.99f does nothing.
            val isAnimationEnded = it == 1f

            if (isAnimationEnded) {
                // The callback is cleared first, so repeated updates at 1f notify the presenter
                // only once.
                binding.progressView.setCallback(null)
                presenter.onProgressViewAnimationFinished()
            }
        }
    }

    private fun startRetryObservation() {
        observeRetryResult()
    }

    override fun navigateToThanksForPurchaseScreen() {
        launchOnMain(this) {
            val action = ProcessingPurchaseScreenDirections.toThanksForPurchase()
            NavHostFragment.findNavController(this@ProcessingPurchaseScreen).navigate(action)
        }
    }

    override fun navigateToErrorScreen() {
        launchOnMain(this) {
            val action = ProcessingPurchaseScreenDirections.toErrorScreen()
            NavHostFragment.findNavController(this@ProcessingPurchaseScreen).navigate(action)
        }
    }

    override fun completeProgressView() {
        launchOnMain(this) {
            // Setting exactly 1f matches the end check in the observeProgress callback.
            binding.progressView.setProgress(1f)
        }
    }

    companion object {

        private const val RETRY_LAST_REQUEST_RESULT_KEY = "retryLastRequestResultKey"
    }
}
