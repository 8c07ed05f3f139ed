/*
 * Shows the offline error screen for creating a team trial and forwards every user action (back
 * press, close, retry) to a presenter built from the last failed request passed in the navigation
 * arguments. The presenter answers through the view methods: initView fills in the screen,
 * retryLastServerRequest hands the request back to the previous screen, navigateUp leaves the
 * flow, and finishFlow cancels the activity. The view binding exists only between onCreateView and
 * onDestroyView. The back callback exists only between onAttach and onDetach.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import com.server.auditor.ssh.client.presenters.ixtelix.CreateIxteLixOfflinePresenter
import databinding.CreateTeamTrialOfflineBinding
import extensions.launchInFragment
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import app.ixtelix.CreateIxteLixOfflineArgs
import views.CreateTeamTrialOfflineView

class CreateIxteLixOffline : MvpAppCompatFragment(), CreateTeamTrialOfflineView {

    private var _binding: CreateTeamTrialOfflineBinding? = null
    /**
     * Throws IllegalStateException if read while _binding is null, which is before onCreateView or
     * after onDestroyView.
     */
    private val binding: CreateTeamTrialOfflineBinding
        get() = _binding ?: throw IllegalStateException()
    private val args: CreateIxteLixOfflineArgs by navArgs()
    /**
     * The presenter is created lazily by moxy from the failed request in the navigation arguments,
     * so those arguments must be present when it is first accessed.
     */
    private val presenter: CreateIxteLixOfflinePresenter by moxyPresenter {
        CreateIxteLixOfflinePresenter(args.lastFailedRequest)
    }
    /**
     * Assigned in onAttach and removed in onDetach; reading it before onAttach would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun retryLastServerRequest(lastFailedRequest: CreateTeamTrialFailedRequest) {
        launchInFragment {
            val navController = findNavController()

            // Hand the failed request over through the back stack entry's saved state before leaving
            navController.previousBackStackEntry?.savedStateHandle
                ?.set(
                    "CREATE_TEAM_TRIAL_OFFLINE_SCREEN_RESULT_KEY",
                    lastFailedRequest
                )

            // The value is stored before leaving so the previous destination can read it from its
            // savedStateHandle when it resumes.
            navController.navigateUp()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A back press does not pop this screen by itself; the presenter decides what happens.
        val triggerError: OnBackPressedCallback.() -> Unit = { presenter.onBackPressed() }

        // Registering with this fragment as lifecycle owner makes the callback active only while
        // the fragment is at least started.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher
            .addCallback(this, onBackPressed = triggerError)

        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = CreateTeamTrialOfflineBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setRetryListener() {
        binding.retryButton.setOnClickListener { presenter.onRetryButtonClicked() }
    }

    private fun showErrorState() {
        with(binding) {
            // Fills the toolbar for the error state: the error title, a close icon, and a close
            // handler routed to the presenter.
            toolbarLayout.title.text = getString(R.string.create_team_promo_screen_offline_error_title)
            toolbarLayout.closeButton.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.close_button)
            )
            toolbarLayout.closeButton.setOnClickListener { presenter.onCloseButtonClicked() }
        }
    }

    override fun initView() {
        launchInFragment {
            showErrorState()
            setRetryListener()
        }
    }

    override fun navigateUp() {
        launchInFragment {
            findNavController().apply {
                // Pops everything above createIxteLixLoading but keeps that destination; the
                // following navigateUp then leaves it too. If that destination is not on the back
                // stack, nothing is popped here and navigateUp leaves only this screen.
                popBackStack(R.id.createIxteLixLoading, false)
                navigateUp()
            }
        }
    }

    override fun finishFlow() {
        launchInFragment {

            val activity = requireActivity()

            // RESULT_CANCELED tells the caller that no team trial was created.
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    companion object
}
