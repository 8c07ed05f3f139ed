/*
 * Shows a confirmation screen after a subscription purchase, driven by a Moxy presenter that calls
 * back into initView, closeFlow and navigateToCreateAccountScreen. Back presses and the close
 * button both go to the presenter instead of acting directly. Closing pops the back stack through
 * endOfTrialScreen, writes true into the new top entry's saved state, and finishes the activity
 * when nothing was popped. The binding exists only between onCreateView and onDestroyView. Window
 * insets pad the root for the status bar and the bottom container for the navigation bar.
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
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.presenters.account.ThanksForPurchaseSubscriptionPresenter
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding.ThanksForPurchaseSubscriptionBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.LoginFlowArgs
import extensions.launchOnMain
import views.ThanksForPurchaseSubscriptionView

class ThanksForPurchaseSubscriptionScreen :
    MvpAppCompatFragment(),
    ThanksForPurchaseSubscriptionView {

    private val presenter by moxyPresenter { ThanksForPurchaseSubscriptionPresenter() }

    private var binding: ThanksForPurchaseSubscriptionBinding? = null

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Throws when used while binding is null, that is before onCreateView or after onDestroyView.
     */
    private val retrieveBinding: ThanksForPurchaseSubscriptionBinding
        get() = binding ?: throw IllegalStateException()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with this fragment as lifecycle owner, so default back navigation is replaced
        // by the presenter call while the fragment is started.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onPurchaseScreenShown()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = ThanksForPurchaseSubscriptionBinding.inflate(inflater, container, false)

        // Each view gets its own listener so top padding comes from the status bar and bottom
        // padding from the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(retrieveBinding.root) { view, insets -> applyTopInset(view, insets) }
        ViewCompat.setOnApplyWindowInsetsListener(retrieveBinding.bottomContainer) { view, insets -> applyBottomInset(view, insets) }

        return retrieveBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later retrieveBinding calls throw rather than touch the destroyed view.
        this.binding = null
    }

    override fun onDetach() {
        // The callback is removed before detaching so it does not outlive this fragment's
        // attachment.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun initView() {
        launchOnMain {
            setupCloseButton()
        }
    }

    private fun setupCloseButton() {
        retrieveBinding.closeButton.setOnClickListener {
            presenter.onDoneButtonClicked()
        }
    }

    override fun closeFlow() {
        launchOnMain {
            val navController = NavHostFragment.findNavController(this@ThanksForPurchaseSubscriptionScreen)
            // With inclusive true, endOfTrialScreen itself is removed as well; the result is false
            // when that destination is not on the back stack.
            val wasPopped = navController.popBackStack(R.id.endOfTrialScreen, true)

            // Report the completed purchase to the screen that is now on top
            navController.currentBackStackEntry?.savedStateHandle?.set("CHOOSE_PLAN_RESULT_CODE_KEY", true)

            // Nothing popped means there is no earlier screen to return to here, so the whole
            // activity closes.
            if (!wasPopped) requireActivity().finish()
        }
    }

    override fun navigateToCreateAccountScreen(isLogin: Boolean) {
        launchOnMain {
            val intent = Intent(requireActivity(), LoginActivity::class.java)
                .apply {
                    action = "registrationFlowAction"
                    // isLogin passes through unchanged, while onboarding is always turned off for
                    // this entry.
                    putExtras(
                        LoginFlowArgs.Builder(123, true, isLogin)
                            .setShowOnboarding(false)
                            .build()
                            .toBundle(),
                    )
                }

            startActivity(intent)
            // The flow is closed after LoginActivity is started, so returning from login does not
            // land back on this screen.
            closeFlow()
        }
    }

    private companion object {

        fun applyTopInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Only the status bar height is used: a top inset of 63 px sets top padding to 63,
            // replacing any earlier top padding.
            val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top

            view.updatePadding(top = topInset)

            // The insets are returned unconsumed, so child views still receive them.
            return insets
        }

        fun applyBottomInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

            view.updatePadding(bottom = bottomInset)

            return insets
        }

    }

}
