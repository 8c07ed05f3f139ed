/*
 * Shows a service-unavailable screen in a navigation flow and forwards retry, cancel and back to a
 * Moxy presenter, which drives the screen through the view callbacks. Buttons are bound only after
 * the presenter calls initView. Retry signals the screen beneath through its savedStateHandle and
 * pops. Cancel finishes the host activity with result code 103.
 */
package com.server.auditor.ssh.client.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.navigation.fragment.findNavController
import app.ui.binding.IntroductoryOfferServiceUnavailableBinding
import com.server.auditor.ssh.client.presenters.IntroductoryOfferServiceUnavailablePresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import extensions.launchOnMain
import xb.IntroductoryOfferServiceUnavailableView

class IntroductoryOfferServiceUnavailableScreen :
    MvpAppCompatFragment(),
    IntroductoryOfferServiceUnavailableView {

    private val presenter by moxyPresenter { IntroductoryOfferServiceUnavailablePresenter() }

    private var _binding: IntroductoryOfferServiceUnavailableBinding? = null
    /**
     * Fails with IllegalStateException if read after onDestroyView or before onCreateView has
     * inflated the layout.
     */
    private val binding: IntroductoryOfferServiceUnavailableBinding
        get() = _binding ?: throw IllegalStateException()
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, so back presses reach the presenter only while the
        // fragment is started. The callback is removed in onDetach.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached to the container, because the fragment manager attaches the returned root.
        _binding = IntroductoryOfferServiceUnavailableBinding.inflate(inflater, container, false)
        applyInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment does not keep the old views alive after its view is destroyed.
        _binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setupListeners() {
        binding.retryButton.setOnClickListener { presenter.onRetryButtonClicked() }
        binding.cancelButton.setOnClickListener { presenter.onCancelButtonClicked() }
    }

    private fun applyInsets() {
        // Top padding follows the status bar and bottom padding follows the navigation bar, for
        // example 24 and 48 px. The insets are returned unconsumed so children can still use them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.updatePadding(
                top = statusBars.top,
                bottom = navigationBars.bottom,
            )
            insets
        }
    }

    override fun initView() {
        // Listener setup waits for the presenter's initView call, so the binding must already be
        // inflated.
        launchOnMain {
            setupListeners()
        }
    }

    override fun closeFlow() {
        launchOnMain {
            requireActivity().apply {
                // 103 is the result code delivered to whatever started this activity.
                setResult(103)
                finish()
            }
        }
    }

    override fun retryLastRequest() {
        launchOnMain {
            val navController = findNavController()
            // A null value under the key in the previous entry's savedStateHandle acts as the
            // retry signal for the screen below. Without a previous entry nothing is stored, but
            // the pop still happens.
            navController
                .previousBackStackEntry
                ?.savedStateHandle
                ?.set<Any?>("INTRODUCTORY_OFFER_SERVICE_UNAVAILABLE_SCREEN_RETRY_RESULT_KEY", null)
            navController.popBackStack()
        }
    }

    companion object
}
