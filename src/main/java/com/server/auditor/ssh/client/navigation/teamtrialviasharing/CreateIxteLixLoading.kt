/*
 * Runs the loading screen for creating a team trial and acts as the view of a Moxy presenter built
 * from the navigation arguments (email, password, sharing data). The presenter drives the screen:
 * it asks for a Play Integrity token or a reCAPTCHA token, and the fragment reports each outcome
 * back through presenter callbacks. It also tells the fragment where to go next: invite colleagues
 * on success, or the offline, error and throttling screens, each carrying the last failed request.
 * Results that the offline and error screens post into this entry's saved state are passed to
 * presenter.retryRequest. Back presses go to the presenter's onEmptyHook instead of the default
 * back handling.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import binding.CreateTeamTrialLoadingBinding
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixLoadingPresenter
import extensions.launchWhenStarted
import helpers.ToastHelper
import java.io.Serializable
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ixtelix.CreateIxteLixLoadingArgs
import view.CreateTeamTrialLoadingView

class CreateIxteLixLoading : MvpAppCompatFragment(), CreateTeamTrialLoadingView {

    private val args: CreateIxteLixLoadingArgs by navArgs()

    private var binding: CreateTeamTrialLoadingBinding? = null
    /**
     * Throws IllegalStateException when read outside the window between onCreateView and
     * onDestroyView, while binding is null.
     */
    private val bindingNotNull: CreateTeamTrialLoadingBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Lazy, so the manager is created on first use; requireActivity means that first use must
     * happen while the fragment is attached.
     */
    private val integrityManager: IntegrityManager by lazy {
        IntegrityManagerFactory.create(requireActivity().applicationContext)
    }

    /**
     * The presenter reads its constructor values from navArgs, so the arguments must be present
     * when Moxy first creates it.
     */
    private val presenter: CreateIxteLixLoadingPresenter by moxyPresenter {
        CreateIxteLixLoadingPresenter(args.email, args.password, args.sharingData)
    }


    override fun requestGooglePlayIntegrityToken(playIntegrityNonce: String) {
        // Every presenter-triggered action in this class is wrapped in launchWhenStarted, which
        // ties it to this fragment's lifecycle.
        launchWhenStarted {
            val playIntegrityTokenRequest = IntegrityTokenRequest.builder().setNonce(playIntegrityNonce).build()

            integrityManager
                .requestIntegrityToken(playIntegrityTokenRequest)
                .addOnCanceledListener {
                    // Cancellation and failure call the same presenter method, so the presenter
                    // cannot tell the two outcomes apart.
                    presenter.onRequestGooglePlayIntegrityTokenFailed()
                }
                .addOnFailureListener {
                    presenter.onRequestGooglePlayIntegrityTokenFailed()
                }
                .addOnSuccessListener { response ->
                    val playIntegrityToken = response.token()
                    presenter.onRequestGooglePlayIntegrityTokenReceived(playIntegrityToken)
                }
        }
    }

    override fun showRecaptcha() {
        launchWhenStarted {
            val recaptchaClient = SafetyNet.getClient(requireActivity())
            val recaptchaKey = getString(R.string.recaptcha_key)
            recaptchaClient
                .verifyWithRecaptcha(recaptchaKey)
                .addOnSuccessListener { response ->
                    val reCaptchaTokenValue = response.tokenResult
                    // A null or empty token counts as a failure; only a non-empty token reaches
                    // onReCaptchaVerified.
                    if (reCaptchaTokenValue?.isNotEmpty() == true) {
                        presenter.onReCaptchaVerified(reCaptchaTokenValue)
                    } else {
                        val errorMessage = getString(R.string.recaptcha_empty_token_error)
                        ToastHelper.show(errorMessage)
                        presenter.onReCaptchaFailure()
                    }
                }.addOnFailureListener { exception ->
                    val errorMessage = exception.message ?: getString(R.string.recaptcha_error)
                    ToastHelper.show(errorMessage)
                    presenter.onReCaptchaFailure()
                }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The fragment is the lifecycle owner, so the callback is active only while the fragment
        // is at least started and stays bound to this instance.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher
            .addCallback(this) {
                presenter.onEmptyHook()
            }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CreateTeamTrialLoadingBinding.inflate(inflater, container, false)
        return bindingNotNull.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so views are not held after destruction; bindingNotNull throws from
        // this point on.
        binding = null
    }

    override fun initView() {
        launchWhenStarted {
            // The result observers are attached only once the presenter calls initView.
            observeScreenResults()
        }
    }

    override fun onDetach() {
        // Pairs with the registration in onAttach, so a later attach adds a fresh callback and the
        // old one does not linger.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    @Suppress("UNCHECKED_CAST")
    private fun observeScreenResults() {
        observeOfflineScreenResult()
        observeErrorScreenResult()
    }

    @Suppress("UNCHECKED_CAST")
    private fun observeErrorScreenResult() {
        val navController = findNavController()
        val selectedEntry = navController.currentBackStackEntry
        // The saved state of the current back stack entry is where the error screen leaves its
        // result; if there is no current entry, nothing is observed.
        selectedEntry?.savedStateHandle?.let { backStackEntry ->
            backStackEntry.getLiveData<Serializable>("CREATE_TEAM_TRIAL_ERROR_SCREEN_RESULT_KEY")
                .observe(viewLifecycleOwner) { result ->
                    val authRequest = result as CreateTeamTrialFailedRequest
                    presenter.retryRequest(authRequest)
                    // Removing the key after handling stops the same failed request from being
                    // retried again when the LiveData is observed anew, for example after the view
                    // is recreated.
                    backStackEntry.remove<Serializable>("CREATE_TEAM_TRIAL_ERROR_SCREEN_RESULT_KEY")
                }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun observeOfflineScreenResult() {
        val navController = findNavController()
        val selectedEntry = navController.currentBackStackEntry
        selectedEntry?.savedStateHandle?.let { backStackEntry ->
            backStackEntry.getLiveData<Serializable>("CREATE_TEAM_TRIAL_OFFLINE_SCREEN_RESULT_KEY")
                .observe(viewLifecycleOwner) { result ->
                    val authRequest = result as CreateTeamTrialFailedRequest
                    presenter.retryRequest(authRequest)
                    // Same pattern as the error result: retry once, then remove the key so the
                    // value is not replayed.
                    backStackEntry.remove<Serializable>("CREATE_TEAM_TRIAL_OFFLINE_SCREEN_RESULT_KEY")
                }
        }
    }

    /**
     * On success, navigates with the sharing group id as the only argument.
     */
    override fun navigateToInviteColleaguesScreen(sharingGroupId: Long) {
        launchWhenStarted {
            findNavController()
                .navigate(
                    CreateIxteLixLoadingDirections.toInviteColleagues(
                        sharingGroupId
                    )
                )
        }
    }

    override fun navigateToOfflineScreen(lastFailedRequest: CreateTeamTrialFailedRequest) {
        launchWhenStarted {
            findNavController().navigate(
                CreateIxteLixLoadingDirections.toOfflineScreen(
                    lastFailedRequest
                )
            )
        }
    }

    override fun navigateToErrorScreen(lastFailedRequest: CreateTeamTrialFailedRequest) {
        launchWhenStarted {
            findNavController().navigate(
                CreateIxteLixLoadingDirections.toErrorScreen(
                    lastFailedRequest
                )
            )
        }
    }

    override fun navigateToThrottlingScreen(
        lastFailedRequest: CreateTeamTrialFailedRequest,
        throttlingTime: Int?
    ) {
        launchWhenStarted {
            // Only a positive time gets the formatted message; for example, 30 gives the mm:ss
            // throttling text built from 30. A null, zero or negative value gives the generic
            // throttled message.
            val errorMessage = if (throttlingTime != null && throttlingTime > 0) {
                getString(R.string.two_factor_security_token_throttled_mm_ss, throttlingTime)
            } else {
                getString(R.string.request_throttled_undefined)
            }

            // Throttling has no screen of its own: it reuses the error screen destination and
            // passes the chosen text as its errorMessage argument.
            findNavController().navigate(
                CreateIxteLixLoadingDirections.toErrorScreen(
                    lastFailedRequest
                )
                    .errorMessage(errorMessage)
            )
        }
    }
}
