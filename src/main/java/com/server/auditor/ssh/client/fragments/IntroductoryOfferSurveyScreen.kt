/*
 * Shows a three-part survey (app usage, managing devices, needed tools), each with its own
 * progress bar, and acts as the view that the presenter drives. Answers come from screens in a
 * nested navigation graph, which write them into the saved state of the
 * R.id.introductory_offer_survey_flow back stack entry. Observers here pass each answer to the
 * presenter, and the presenter calls back into the view methods. Those methods run their work
 * through launchOnMain against the binding, or navigate to error, congratulations or
 * free-for-students screens. Error screens lead back here through retry keys in this screen's own
 * back stack entry, which call retryLastRequest. initView needs a live view, because it reads the
 * binding and viewLifecycleOwner.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.Navigation
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.presenters.IntroductoryOfferSurveyScreenPresenter
import databinding.IntroductoryOfferSurveyBinding
import dialogs.ProgressDialogBuilder
import extensions.launchOnMain
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import androidx.navigation.fragment.NavHostFragment
import app.utils.SnackBarBuilder
import views.IntroductoryOfferSurveyView

class IntroductoryOfferSurveyScreen : MvpAppCompatFragment(), IntroductoryOfferSurveyView {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views between
     * those calls. Read it through the binding getter.
     */
    private var _binding: IntroductoryOfferSurveyBinding? = null
    /**
     * Assigned in onAttach and removed in onDetach, so onDetach depends on onAttach having run
     * first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * The delegate builds the presenter through the lambda and keys it by the class name plus
     * ".presenter" within mvpDelegate.
     */
    private val presenter: IntroductoryOfferSurveyScreenPresenter by MoxyKtxDelegate(
            mvpDelegate,
            IntroductoryOfferSurveyScreenPresenter::class.java.name + ".presenter"
    ) {
        IntroductoryOfferSurveyScreenPresenter()
    }

    /**
     * The dialog is built on first use with requireContext, so that first use has to happen while
     * the fragment is attached.
     */
    private val progressDialog: AlertDialog by lazy {
        ProgressDialogBuilder(requireContext())
                .setMessage(R.string.processing_continuation_title)
                .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, so it only takes effect while the fragment is
        // started. A back press goes to the presenter instead of the default pop.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackButtonPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The parent is not attached here because the fragment manager adds the returned root
        // itself.
        _binding = IntroductoryOfferSurveyBinding.inflate(inflater, container, false)
        // Must come after inflate, since it reads binding.root.
        setupInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any access to binding throws until a new view is created.
        _binding = null
    }

    override fun onDetach() {
        // The back callback is removed before the dialog is dismissed, so a back press cannot
        // reach the presenter as the fragment leaves.
        onBackPressedCallback.remove()
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        super.onDetach()
    }

    /** Whether the survey's answers are observed: once for this fragment, not again for each new view. */
    private var isObservingSurvey = false

    override fun initView() {
        launchOnMain {
            if (!isObservingSurvey) observeSurveyResults()
            // Retry observers are bound to viewLifecycleOwner. They end with each view and are
            // registered again on every initView.
            observeRetryResults()
        }
    }

    override fun closeFlow() {
        launchOnMain {
            with(requireActivity()) {
                // The code goes to whichever activity started this one. finish closes the whole
                // flow, not just this screen.
                setResult(103)
                finish()
            }
        }
    }

    override fun navigateBack() {
        launchOnMain {
            navigator().navigateUp()
        }
    }

    override fun setAppUsageSurveyProgressBarMaxValue(maxValue: Int) {
        launchOnMain {
            // Each bar keeps its own maximum, which the presenter sets before the updates below.
            binding.appUsageSurveyProgressBar.max = maxValue
        }
    }

    override fun setManageDevicesSurveyProgressBarMaxValue(maxValue: Int) {
        launchOnMain {
            binding.manageDevicesSurveyProgressBar.max = maxValue
        }
    }

    override fun setNeededToolsSurveyProgressBarMaxValue(maxValue: Int) {
        launchOnMain {
            binding.neededToolsSurveyProgressBar.max = maxValue
        }
    }

    override fun updateAppUsageSurveyProgressBar(progress: Int) {
        launchOnMain {
            // The second argument animates the bar to the new value instead of jumping there.
            binding.appUsageSurveyProgressBar.setProgress(progress, true)
        }
    }

    override fun updateManageDevicesSurveyProgressBar(progress: Int) {
        launchOnMain {
            binding.manageDevicesSurveyProgressBar.setProgress(progress, true)
        }
    }

    override fun updateNeededToolsSurveyProgressBar(progress: Int) {
        launchOnMain {
            binding.neededToolsSurveyProgressBar.setProgress(progress, true)
        }
    }

    override fun showProgressDialog() {
        launchOnMain {
            // The check lets repeated calls leave a single dialog on screen.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog() {
        launchOnMain {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    override fun navigateToNetworkErrorScreen() {
        launchOnMain {
            // When the network error screen sets a value under the network retry key in this
            // screen's back stack entry, observeNetworkErrorResult retries the last request.
            navigator().navigate(
                IntroductoryOfferSurveyScreenDirections
                    .actionIntroductoryOfferSurveyScreenToIntroductoryOfferNetworkErrorScreen()
            )
        }
    }

    override fun navigateToErrorScreen() {
        launchOnMain {
            navigator().navigate(
                    IntroductoryOfferSurveyScreenDirections
                            .actionIntroductoryOfferSurveyScreenToIntroductoryOfferServiceUnavailableScreen()
            )
        }
    }

    override fun navigateToCongratulationsScreen(introductoryOfferGranted: IntroductoryOfferGranted) {
        launchOnMain {
            // The granted offer goes to the next screen as a navigation argument.
            navigator().navigate(
                IntroductoryOfferSurveyScreenDirections
                    .actionIntroductoryOfferSurveyScreenToIntroductoryOfferGranted(introductoryOfferGranted)
            )
        }
    }

    override fun navigateToFreeForStudentsScreen() {
        launchOnMain {
            navigator().navigate(
                IntroductoryOfferSurveyScreenDirections
                    .actionIntroductoryOfferSurveyScreenToIntroductoryOfferFreeForStudentsScreen()
            )
        }
    }

    override fun showAlreadyUsed() {
        launchOnMain {
            SnackBarBuilder.make(requireContext(), binding.root, R.string.introductory_offer_trial_already_used, 0).show()
        }
    }

    private fun observeRetryResults() {
        observeNetworkErrorResult()
        observeServiceUnavailableResult()
    }

    private fun observeNetworkErrorResult() {
        // At this point the current entry is this screen's own. If there is none, nothing is
        // observed and a retry from the error screen goes unheard.
        navigator().currentBackStackEntry?.savedStateHandle?.let {
            it.getLiveData<Any>("INTRODUCTORY_OFFER_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY")
                    .observe(viewLifecycleOwner) { result -> onNetworkErrorResult(it, result) }
        }
    }

    private fun onNetworkErrorResult(savedStateHandle: SavedStateHandle, result: Any?) {
        // Any value, even null, triggers the retry, because the result itself is never read.
        presenter.retryLastRequest()
        // Consume the result so the retry is handled only once
        savedStateHandle.remove<Any>("INTRODUCTORY_OFFER_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY")
    }

    private fun observeServiceUnavailableResult() {
        navigator().currentBackStackEntry?.savedStateHandle?.let {
            it.getLiveData<Any>("INTRODUCTORY_OFFER_SERVICE_UNAVAILABLE_SCREEN_RETRY_RESULT_KEY")
                    .observe(viewLifecycleOwner) { result -> onServiceUnavailableResult(result) }
            it.remove<Any>("INTRODUCTORY_OFFER_SERVICE_UNAVAILABLE_SCREEN_RETRY_RESULT_KEY")
        }
    }

    private fun onServiceUnavailableResult(result: Any?) {
        // The result value is ignored, so each delivery retries once.
        presenter.retryLastRequest()
    }

    /**
     * Observed for the fragment's life, not its view's: a view made again on the return from an
     * error screen would get the stored answers once more and start a second trial request.
     */
    private fun observeSurveyResults() {
        isObservingSurvey = true
        // This is the nested controller inside this layout, separate from the outer one from
        // navigator(). getBackStackEntry throws if the flow graph is not on its back stack.
        val navController = Navigation.findNavController(binding.surveyContainerView)
        val savedStateHandle = navController.getBackStackEntry(R.id.introductory_offer_survey_flow).savedStateHandle
        savedStateHandle.let {
            // Observed with the fragment itself as owner, so these observers outlive each view, as
            // the flag in initView expects.
            it.getLiveData<IntroductoryOfferSurvey.AppUsageType>("APP_USAGE_SURVEY_SCREEN_RESULT_KEY")
                    .observe(this) { selectedItems ->
                        presenter.onAppUsageTypeSelected(selectedItems)
                    }
            it.getLiveData<IntroductoryOfferSurvey.ManageDevices>("MANAGE_DEVICES_SURVEY_SCREEN_RESULT_KEY")
                    .observe(this) { selectedItems ->
                        presenter.onManageDevicesSelected(selectedItems)
                    }
            it.getLiveData<IntroductoryOfferSurvey.NeededTools>("NEEDED_TOOLS_SURVEY_SCREEN_RESULT_KEY")
                    .observe(this) { selectedItems ->
                        // Taken once: the screen made again (a turned tablet) observes anew and must not send the stored answer again.
                        selectedItems ?: return@observe
                        presenter.onNeededToolsSelected(selectedItems)
                        // Setting null is delivered back to this same observer, and the null check
                        // above drops it, so the presenter sees each answer once.
                        it["NEEDED_TOOLS_SURVEY_SCREEN_RESULT_KEY"] = null
                    }
        }
    }

    /**
     * Returns the outer controller that hosts this fragment, which is used for all
     * screen-to-screen navigation here.
     */
    private fun navigator() = NavHostFragment.findNavController(this)

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(view, insets)
        }
    }

    /**
     * The padding is replaced, not added to. For example, a 24px status bar and a 48px navigation
     * bar give a top padding of 24 and a bottom of 48 each time the insets arrive, while the left
     * and right padding stay as inflated.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        view.setPadding(
                view.paddingLeft,
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                view.paddingRight,
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        )
        // The insets are returned unconsumed, so child views can still apply them.
        return insets
    }

    /**
     * Valid only between onCreateView and onDestroyView. A launchOnMain block that touches the views
     * outside that window throws here.
     */
    private val binding: IntroductoryOfferSurveyBinding
        get() = _binding ?: throw IllegalStateException()
}
