/*
 * A dialog fragment that serves as the view of NewConnectionFlowPresenter. Once the view exists,
 * the presenter is started with the Connection from the arguments and then drives the dialog
 * through applyStep, disableInput, showConnected and openTerminal. applyStep replaces the content
 * under the ConnectionProgressController header with the step's view. Step views and their
 * delegates are made lazily, once per step class, and kept in two maps keyed by that class, so a
 * step shown again reuses both. Steps without a delegate show plain status text, and FailedStep
 * shows a panel with close and retry.
 */
package com.server.auditor.ssh.client.fragments.connection

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import app.ui.binding.BiometricBinding
import app.ui.binding.FingerprintBinding
import app.ui.binding.IdentitySelectBinding
import app.ui.binding.InteractiveInputBinding
import app.ui.binding.UsernameStepBinding
import databinding.NewConnectionFlowBinding
import keychain.KeychainAdapter
import databinding.PassphraseStepBinding
import databinding.PasswordStepBinding
import databinding.PortNumberStepBinding
import databinding.PortStepBinding
import databinding.ProtocolStepBinding
import databinding.SnippetErrorStepBinding

/**
 * The connection wizard: connects to a host, asking step by step for what it lacks; each step has
 * its view delegate, shown under the step icon. It ends by opening the terminal, or on a failure.
 */
class NewConnectionFlowDialog : AppCompatDialogFragment(), NewConnectionFlowPresenter.View {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: NewConnectionFlowBinding
    /**
     * This initializer runs when the fragment object is constructed, so each instance, including
     * one the system recreates, calls PresenterFactory again.
     */
    val presenter: NewConnectionFlowPresenter = PresenterFactory()
    /**
     * Delegates keyed by the step's runtime class and filled only by delegateFor. disableInput
     * walks this map, so it reaches only the delegates of step classes shown so far.
     */
    private val delegates = mutableMapOf<Class<*>, ConnectionStepViewDelegate<ConnectionStep>>()

    /** One step of the wizard, with what its view shows. */
    sealed class ConnectionStep {
        // Only the eleven step classes matched in delegateFor get an input view. The rest, such as
        // HostEditStep or KeyStep, get applyStep's status text, which reads as connected for
        // CompletedStep and connecting for every other step except FailedStep.
        object WelcomeStep : ConnectionStep()
        object LoadingStep : ConnectionStep()
        object CompletedStep : ConnectionStep()
        // message may be null; applyStep shows a null message as an empty string inside the
        // failure text.
        class FailedStep(val message: String?) : ConnectionStep()
        class HostEditStep(val isNextEnabled: Boolean, val hostDescription: String, val isEditHostFocused: Boolean) : ConnectionStep()
        class IdentitySelectStep(
            val hostTitle: String, val isSaveToHostChecked: Boolean, val isSaveToHostVisible: Boolean,
            val identities: List<KeychainAdapter.IdentityListItem>
        ) : ConnectionStep()
        object NoneStep : ConnectionStep()
        class FingerprintStep(val hostTitle: String, val keyType: String, val fingerprint: String) : ConnectionStep()
        class InteractiveInputStep(val prompt: String) : ConnectionStep()
        class PasswordStep(val hostTitle: String, val isSaveAndContinueVisible: Boolean) : ConnectionStep()
        object KeyStep : ConnectionStep()
        object KeyGenerateStep : ConnectionStep()
        object IdentityStep : ConnectionStep()
        object SnippetStep : ConnectionStep()
        object OneTimeCodeStep : ConnectionStep()
        object BiometricStep : ConnectionStep()
        class PassphraseStep(val description: String, val host: String, val isSaveAndContinueVisible: Boolean) : ConnectionStep()
        class PortNumberStep(val port: String, val isSaveAndContinueVisible: Boolean) : ConnectionStep()
        class PortStep(val port: String, val host: String, val isSaveAndContinueVisible: Boolean) : ConnectionStep()
        class ProtocolStep(
            val alias: String, val host: String, val isSaveToHostVisible: Boolean, val isSaveToHostChecked: Boolean,
            val sshParams: String?, val hostText: String?, val telnetParams: String?
        ) : ConnectionStep()
        class SnippetErrorStep(val hostTitle: String, val messageText: String, val footerText: String, val formattedText: CharSequence?) : ConnectionStep()
        class UsernameStep(val hostTitle: String, val isSecondaryActionEnabled: Boolean, val isSaveAndContinueVisible: Boolean) : ConnectionStep()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewConnectionFlowBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the Connection stored by newInstance, so the dialog must be created there. The
        // cast throws if the argument is missing or has another type. The one-argument
        // getSerializable is deprecated from API 33, hence the suppression.
        @Suppress("DEPRECATION")
        presenter.start(this, requireArguments().getSerializable(ARG_CONNECTION) as Connection)
    }

    /** The window takes the screen's width: wrapping its content, it would be as narrow as the step icon. */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The presenter hears of the dismissal before the superclass handles it, whether the user
        // closed the dialog or the code called dismiss.
        presenter.onDismissed()
        super.onDismiss(dialog)
    }

    /**
     * Hands the icon to the header, whose setIcon fades the change and marks a transition as
     * running.
     */
    fun setStepIcon(icon: Drawable?) = binding.connectionProgressController.setIcon(icon)

    /** Shows [step]: its icon, and its delegate's view in the step container. */
    override fun applyStep(step: ConnectionStep) {
        // Runs before the step content is swapped, with this dialog as its argument.
        step.addProgressStep(this)
        // True only for LoadingStep. Identity comparison is enough because LoadingStep is a
        // singleton object.
        updateShowProgressWheel(step === ConnectionStep.LoadingStep)
        // Looked up before the container is cleared. On the first visit of a step class, this
        // inflates its view with the container as layout parent but without attaching it.
        val delegate = delegateFor(step)
        // Removes the previous step's view. Cached views stay in stepViews and are added back when
        // their step returns, so each view is in the container at most once.
        binding.stepContainer.removeAllViews()
        if (step is ConnectionStep.FailedStep) {
            // the failure, with a way on: close the wizard, or connect again
            layoutInflater.inflate(R.layout.connection_failed_step, binding.stepContainer).run {
                // A null message becomes an empty string in the formatted text.
                findViewById<TextView>(R.id.message_text).text = getString(R.string.connection_flow_failed, step.message.orEmpty())
                findViewById<View>(R.id.close_button).setOnClickListener { dismiss() }
                findViewById<View>(R.id.retry_button).setOnClickListener { presenter.onConnectAgainClicked() }
            }
        } else if (delegate == null) {
            // A fresh TextView each time. It is not cached, since the next applyStep removes it.
            binding.stepContainer.addView(TextView(requireContext()).apply {
                text = when (step) {
                    ConnectionStep.CompletedStep -> getString(R.string.connection_flow_connected)
                    else -> getString(R.string.connection_flow_connecting)
                }
            })
        } else {
            // getValue cannot miss here, because delegateFor stores the view under the same class
            // whenever it returns a delegate.
            binding.stepContainer.addView(stepViews.getValue(step.javaClass))
            // Input is enabled again before showStep, because disableInput may have turned it off
            // on this reused delegate during an earlier visit.
            delegate.enableInput()
            delegate.showStep(step)
        }
        // Built and invoked on each applyStep, once the container holds the new content.
        ApplyLayoutAction(this).invoke()
    }

    /**
     * Step views by step class, stored together with their delegates in delegateFor.
     */
    private val stepViews = mutableMapOf<Class<*>, View>()

    /**
     * Returns the cached delegate, or builds the view and delegate for the step's class. Example:
     * the first PasswordStep inflates PasswordStepBinding, calls setUp once and caches both. A
     * later PasswordStep with other values reuses them, and only showStep sees the new values. The
     * unchecked cast widens each typed delegate to ConnectionStep. This holds because a delegate
     * is only handed steps of the class it is stored under.
     */
    @Suppress("UNCHECKED_CAST")
    private fun delegateFor(step: ConnectionStep): ConnectionStepViewDelegate<ConnectionStep>? =
        delegates[step.javaClass] ?: run {
            val inflater = layoutInflater
            val parent = binding.stepContainer
            val (view, delegate) = when (step) {
                is ConnectionStep.UsernameStep -> UsernameStepBinding.inflate(inflater, parent, false)
                    .let { it.root to UsernameStepView(it, presenter) }
                is ConnectionStep.FingerprintStep -> FingerprintBinding.inflate(inflater, parent, false)
                    .let { it.root to FingerprintViewDelegate(it, presenter) }
                is ConnectionStep.PasswordStep -> PasswordStepBinding.inflate(inflater, parent, false)
                    .let { it.root to PasswordStepViewDelegate(it, presenter) }
                is ConnectionStep.PassphraseStep -> PassphraseStepBinding.inflate(inflater, parent, false)
                    .let { it.root to PassphraseStepViewDelegate(it, presenter) }
                is ConnectionStep.InteractiveInputStep -> InteractiveInputBinding.inflate(inflater, parent, false)
                    .let { it.root to InteractiveInputViewDelegate(it, presenter) }
                is ConnectionStep.PortNumberStep -> PortNumberStepBinding.inflate(inflater, parent, false)
                    .let { it.root to PortNumberStepViewDelegate(it, presenter) }
                is ConnectionStep.IdentitySelectStep -> IdentitySelectBinding.inflate(inflater, parent, false)
                    .let { it.root to IdentitySelectViewDelegate(it, presenter) }
                is ConnectionStep.PortStep -> PortStepBinding.inflate(inflater, parent, false)
                    .let { it.root to PortStepViewDelegate(it, presenter) }
                is ConnectionStep.ProtocolStep -> ProtocolStepBinding.inflate(inflater, parent, false)
                    .let { it.root to ProtocolStepViewDelegate(it, presenter) }
                // BiometricStep is an object, so this branch matches by equality instead of with
                // is.
                ConnectionStep.BiometricStep -> BiometricBinding.inflate(inflater, parent, false)
                    .let { it.root to BiometricViewDelegate(it, presenter) }
                is ConnectionStep.SnippetErrorStep -> SnippetErrorStepBinding.inflate(inflater, parent, false)
                    .let { it.root to SnippetErrorStepViewDelegate(it, presenter) }
                else -> return null
            }
            // setUp runs once per step class, right after the delegate is made and before its view
            // is cached.
            delegate.setUp()
            stepViews[step.javaClass] = view
            (delegate as ConnectionStepViewDelegate<ConnectionStep>).also { delegates[step.javaClass] = it }
        }

    override fun disableInput() {
        // Reaches every delegate made so far, not only the one on screen.
        delegates.values.forEach { it.disableInput() }
    }

    override fun showConnected(isSilent: Boolean, isNew: Boolean, isEdited: Boolean) {
        // CompletedStep has no delegate, so the container shows the connected text before
        // showSuccess runs.
        applyStep(ConnectionStep.CompletedStep)
        showSuccess(isSilent, isNew, isEdited)
    }

    override fun openTerminal(sessionId: Int) {
        // The session id goes to TerminalActivity as the EXTRA_SESSION_ID extra.
        startActivity(Intent(requireContext(), TerminalActivity::class.java).putExtra(TerminalActivity.EXTRA_SESSION_ID, sessionId))
        // dismissAllowingStateLoss does not throw if the host's state has already been saved,
        // which can happen while the terminal activity comes to the front.
        dismissAllowingStateLoss()
    }

    companion object {
        private const val ARG_CONNECTION = "connection"
        const val TAG = "new_connection_flow"

        @JvmStatic
        fun newInstance(connection: Connection) = NewConnectionFlowDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_CONNECTION, connection) }
        }
    }
}
