/*
 * Shows a screen offering the student introductory offer, from which the user can link a GitHub
 * account or skip. The fragment is a passive Moxy view: click listeners and back presses go to the
 * presenter, and the presenter calls the view methods back. Each view method posts its UI work
 * through launchOnMain. Linking starts LinkGitHubAccountActivity with the user's email, and its
 * result code is mapped back to the presenter. Error screens send retry requests back through the
 * saved-state handle of this back-stack entry, and the flow ends by finishing the host activity
 * with a result.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.presenters.IntroductoryOfferFreeForStudentsPresenter
import com.server.auditor.ssh.client.widget.ProgressButton
import androidx.navigation.fragment.NavHostFragment
import app.utils.SnackBarBuilder
import app.ui.binding.IntroductoryOfferFreeForStudentsBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import extensions.launchOnMain
import xb.IntroductoryOfferView

/**
 * Implements every IntroductoryOfferView callback; the presenter decides when each one runs,
 * starting with initView.
 */
class IntroductoryOfferFreeForStudentsScreen : MvpAppCompatFragment(),
    IntroductoryOfferView {

    /**
     * Non-null only between onCreateView and onDestroyView, so it does not hold views after the
     * view is destroyed.
     */
    private var binding: IntroductoryOfferFreeForStudentsBinding? = null

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Comes from the Moxy delegate, so the presenter's state lives in Moxy's storage rather than
     * in this fragment's fields.
     */
    private val presenter by moxyPresenter { IntroductoryOfferFreeForStudentsPresenter() }

    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is created, which registerForActivityResult requires.
     */
    private val activityLauncher = registerForActivityResult(
        StartActivityForResult()
    ) { result ->
        // Result codes set by LinkGitHubAccountActivity
        when (result.resultCode) {
            // Any code not listed here falls through the when without calling the presenter,
            // leaving the button states as they were.
            99 -> presenter.onLinkGitHubAccountCompleted()
            -2 -> presenter.onLinkGitHubAccountAccessDenied()
            -99 -> presenter.onLinkGitHubAccountFailed()
            // 0 is Activity.RESULT_CANCELED, so the link activity closed without one of its own
            // codes and only the loading state is reset.
            0 -> presenter.resetLoadingState()
        }
    }

    /**
     * Throws if read outside the view's lifetime, for example if a launchOnMain block runs after
     * onDestroyView.
     */
    private val requireBinding: IntroductoryOfferFreeForStudentsBinding
        get() = binding ?: throw IllegalStateException()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, so a back press is handled as cancelling the GitHub
        // link rather than as a plain pop.
        onBackPressedCallback = requireActivity()
            .onBackPressedDispatcher
            .addCallback(this) {
                presenter.onLinkGitHubAccountCancelled()
            }
        // The callback is removed in onDetach, so it cannot outlive this attachment.
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = IntroductoryOfferFreeForStudentsBinding.inflate(inflater, container, false)

        // Pads the root by the status bar height at the top and the navigation bar height at the
        // bottom, so the content avoids the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { v, windowInsets ->
            windowInsets.apply {
                v.updatePadding(
                    top = getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    bottom = getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                )
            }
        }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    /**
     * Sets the progress look (idle, loading, complete); the Boolean overload below only toggles
     * isEnabled.
     */
    override fun updateSkipButtonState(state: ProgressButton.ButtonState) {
        launchOnMain {
            when (state) {
                ProgressButton.ButtonState.Complete -> requireBinding.skipButton.setCompleteButtonState()
                ProgressButton.ButtonState.Idle -> requireBinding.skipButton.setDefaultButtonState()
                ProgressButton.ButtonState.Loading -> requireBinding.skipButton.setIndeterminateButtonState()
            }
        }
    }

    override fun updateLinkGitHubAccountButtonState(state: ProgressButton.ButtonState) {
        launchOnMain {
            when (state) {
                ProgressButton.ButtonState.Complete -> requireBinding.linkAccountButton.setCompleteButtonState()
                ProgressButton.ButtonState.Idle -> requireBinding.linkAccountButton.setDefaultButtonState()
                ProgressButton.ButtonState.Loading -> requireBinding.linkAccountButton.setIndeterminateButtonState()
            }
        }
    }

    /**
     * Safe Args passes introductoryOfferGranted on to the congratulations screen.
     */
    override fun navigateToCongratulationsScreen(introductoryOfferGranted: IntroductoryOfferGranted) {
        launchOnMain {
            NavHostFragment.findNavController(this@IntroductoryOfferFreeForStudentsScreen).navigate(
                IntroductoryOfferFreeForStudentsScreenDirections
                    .actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferCongratulationsScreen(
                        introductoryOfferGranted
                    )
            )
        }
    }

    override fun navigateToNetworkErrorScreen() {
        launchOnMain {
            NavHostFragment.findNavController(this@IntroductoryOfferFreeForStudentsScreen).navigate(
                IntroductoryOfferFreeForStudentsScreenDirections
                    .actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferNetworkErrorScreen()
            )
        }
    }

    /**
     * Finishes the whole host activity, not just this fragment, so the result code reaches whoever
     * started the flow.
     */
    override fun closeFlowWithResult(resultCode: Int) {
        launchOnMain {
            val activity = requireActivity()
            activity.setResult(resultCode)
            activity.finish()
        }
    }

    /**
     * Must run after the view exists, because the retry observers use viewLifecycleOwner.
     */
    override fun initView() {
        launchOnMain {
            setupClickListeners()
            registerRetryResults()
        }
    }

    override fun showUnknownErrorMessage() {
        launchOnMain {
            showErrorSnackBar(getString(R.string.unexpected_error))
        }
    }

    override fun openLinkGitHubAccountSitePage(email: String) {
        launchOnMain {
            // The email goes to the activity as a string extra under this key, which the activity
            // must read with the same name.
            val intent = Intent(requireActivity(), LinkGitHubAccountActivity::class.java).apply {
                putExtra("LINK_GITHUB_ACCOUNT_USER_EMAIL_EXTRA", email)
            }
            activityLauncher.launch(intent)
        }
    }

    override fun navigateToErrorScreen() {
        launchOnMain {
            NavHostFragment.findNavController(this@IntroductoryOfferFreeForStudentsScreen).navigate(
                IntroductoryOfferFreeForStudentsScreenDirections
                    .actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferServiceUnavailableScreen()
            )
        }
    }

    override fun showLinkGitHubAccountAccessDeniedErrorMessage() {
        launchOnMain {
            showErrorSnackBar(getString(R.string.link_github_account_access_denied_error_message))
        }
    }

    override fun updateLinkGitHubAccountButtonState(enabled: Boolean) {
        launchOnMain {
            requireBinding.linkAccountButton.isEnabled = enabled
        }
    }

    override fun updateSkipButtonState(enabled: Boolean) {
        launchOnMain {
            requireBinding.skipButton.isEnabled = enabled
        }
    }

    private fun setupClickListeners() {
        requireBinding.linkAccountButton.setOnClickListener {
            presenter.onLinkGitHubAccountButtonClicked()
        }
        requireBinding.skipButton.setOnClickListener {
            presenter.onSkipButtonClicked()
        }
    }

    /**
     * Waits for the network-error screen to put this key into this entry's saved state when the
     * user retries.
     */
    private fun registerNetworkErrorRetry() {
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.apply {
            getLiveData<Any>("INTRODUCTORY_OFFER_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY")
                .observe(viewLifecycleOwner) {
                    presenter.retryLastRequest()
                    // Removing the key stops LiveData from redelivering the same retry when the
                    // view is recreated and observed again.
                    remove<Any>("INTRODUCTORY_OFFER_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY")
                }
        }
    }

    private fun registerServiceUnavailableRetry() {
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.apply {
            getLiveData<Any>("INTRODUCTORY_OFFER_SERVICE_UNAVAILABLE_SCREEN_RETRY_RESULT_KEY")
                .observe(viewLifecycleOwner) {
                    presenter.retryLastRequest()
                }
            // Clears the key right after the observer is registered; this runs once, not on each
            // delivered value.
            remove<Any>("INTRODUCTORY_OFFER_SERVICE_UNAVAILABLE_SCREEN_RETRY_RESULT_KEY")
        }
    }

    /**
     * Only the entry that is current when initView runs is observed, which is this screen's entry.
     */
    private fun registerRetryResults() {
        registerNetworkErrorRetry()
        registerServiceUnavailableRetry()
    }

    /**
     * Uses requireView, so it is only valid while the view exists.
     */
    private fun showErrorSnackBar(text: String) {
        launchOnMain {
            SnackBarBuilder.make(
                requireContext(),
                requireView(),
                text,
                BaseTransientBottomBar.LENGTH_LONG
            ).show()
        }
    }
}
