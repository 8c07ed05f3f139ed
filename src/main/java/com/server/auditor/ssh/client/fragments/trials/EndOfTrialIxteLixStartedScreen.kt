/*
 * Shows a screen with a confetti animation and a title holding a days-left count, with a done
 * button and back press that both go to a Moxy presenter built from the grantedUntilDate
 * navigation argument. The presenter drives the view through showContent, showDaysLeft and
 * closeScreen. The binding exists only between onCreateView and onDestroyView. The back callback
 * is added in onAttach and removed in onDetach.
 */
package com.server.auditor.ssh.client.fragments.trials

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.navigation.fragment.navArgs
import bindings.EndOfTrialTeamTrialStartedScreenBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.trials.EndOfTrialIxteLixStartedScreenPresenter
import gc.IxteLixStartedView
import extensions.runWithViewCreated
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.EndOfTrialTeamTrialStartedScreenArgs

class EndOfTrialIxteLixStartedScreen : MvpAppCompatFragment(), IxteLixStartedView {
    private val args: EndOfTrialTeamTrialStartedScreenArgs by navArgs()
    /**
     * Set in onAttach, so the remove() in onDetach depends on onAttach having run first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private var binding: EndOfTrialTeamTrialStartedScreenBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView.
     */
    private val requireBinding: EndOfTrialTeamTrialStartedScreenBinding
        get() = binding ?: throw IllegalStateException()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Passing this ties the callback to the fragment's lifecycle, and back presses go to the
        // presenter instead of the default back handling.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCloseClicked()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = EndOfTrialTeamTrialStartedScreenBinding.inflate(
            inflater,
            container,
            false
        )

        // Runs after binding is assigned, since the insets setup reads requireBinding.
        setupInsetsAndListeners()

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding releases the destroyed view; later requireBinding calls throw.
        binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()

        super.onDetach()
    }

    private val presenter by moxyPresenter {
        EndOfTrialIxteLixStartedScreenPresenter(args.grantedUntilDate)
    }

    private fun setupCloseButton() {
        requireBinding.doneButton.setOnClickListener {
            presenter.onDoneButtonClicked()
        }
    }

    private fun setTitleText(daysLeft: Int) {
        requireBinding.title
            .setText(
                getString(R.string.end_of_trial_team_trial_started_successfully_title, daysLeft)
            )
    }

    override fun showContent() {
        runWithViewCreated {
            requireBinding.confettiAnimation.playAnimation()
        }
    }

    override fun showDaysLeft(daysLeft: Int) {
        runWithViewCreated {
            setTitleText(daysLeft)
            // The done listener is wired only here, so the button does nothing until the presenter
            // sends a day count.
            setupCloseButton()
        }
    }

    override fun closeScreen() {
        runWithViewCreated {
            // Ends the whole host activity rather than just leaving this fragment.
            requireActivity().finish()
        }
    }

    private fun setupInsetsAndListeners() {
        // Root takes the status bar height as top padding, the bottom container the navigation bar height
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { v: View, insets: WindowInsetsCompat ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.updatePadding(top = statusBarInsets.top)
            // Returning the insets unconsumed lets the bottom container's listener still receive
            // them.
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.bottomContainer) { v: View, insets: WindowInsetsCompat ->
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.updatePadding(bottom = navBarInsets.bottom)
            insets
        }
    }
}
