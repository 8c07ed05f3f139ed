/*
 * Shows a network-error screen inside a navigation flow and passes the retry, cancel and back
 * actions to a Moxy presenter, which answers through the view methods at the bottom. The presenter
 * calls initView to wire the buttons. Retrying leaves a key in the previous back-stack entry and
 * pops this screen. Cancelling sets result code 103 on the host activity and finishes it.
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
import app.ui.binding.IntroductoryOfferNetworkErrorBinding
import com.server.auditor.ssh.client.presenters.IntroductoryOfferNetworkErrorPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import extensions.launchOnMain
import xb.IntroductoryOfferNetworkErrorView

class IntroductoryOfferNetworkErrorScreen : MvpAppCompatFragment(), IntroductoryOfferNetworkErrorView {

    private val presenter by moxyPresenter { IntroductoryOfferNetworkErrorPresenter() }

    private var _binding: IntroductoryOfferNetworkErrorBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so touch views only while the view
     * exists.
     */
    private val binding: IntroductoryOfferNetworkErrorBinding
        get() = _binding ?: throw IllegalStateException()
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this as lifecycle owner keeps the callback active only while the fragment is
        // started. The presenter decides what back does.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = IntroductoryOfferNetworkErrorBinding.inflate(inflater, container, false)
        applyInsets()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here stops the fragment from holding on to a destroyed view
        // hierarchy.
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
        // Pads the root so content clears the system bars, for example 24 px on top and 48 px at
        // the bottom. It returns the insets without consuming them, so child views still receive
        // them.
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
        // Buttons are wired only when the presenter calls this, not in onCreateView. The binding
        // must exist by then.
        launchOnMain {
            setupListeners()
        }
    }

    override fun closeFlow() {
        launchOnMain {
            requireActivity().apply {
                // The activity that started this one receives 103 as its result code.
                setResult(103)
                finish()
            }
        }
    }

    override fun retryLastRequest() {
        launchOnMain {
            val navController = findNavController()
            // Stores null under the key in the previous entry's savedStateHandle so the screen
            // below can see a retry was asked for. If there is no previous entry, the write is
            // skipped but the pop still runs.
            navController
                .previousBackStackEntry
                ?.savedStateHandle
                ?.set<Any?>("INTRODUCTORY_OFFER_NETWORK_ERROR_SCREEN_RETRY_RESULT_KEY", null)
            navController.popBackStack()
        }
    }

    companion object
}
