/*
 * A password-entry screen that acts as the passive view for a presenter shared at activity scope.
 * It inflates its binding, then takes the presenter from the activity's ViewModelProvider once the
 * view exists and registers itself with it. The presenter then calls initViews and the update and
 * show methods to set button states, errors, progress and keyboard focus; each of these runs its
 * UI work inside launchOnMain(this). User actions (back, typing, continue, forgot) flow back to
 * the presenter, and the binding exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import databinding.NewCryptoEnterPasswordBinding
import com.server.auditor.ssh.client.R
import utils.formatAsMmSs
import extensions.launchOnMain

internal class NewCryptoEnterPasswordFragment : Fragment(), NewCryptoPresenter.View {

    /**
     * Nullable so the view hierarchy can be released in onDestroyView while the fragment instance
     * itself lives on.
     */
    private var binding: NewCryptoEnterPasswordBinding? = null
    private lateinit var presenter: NewCryptoPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = NewCryptoEnterPasswordBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to requireActivity(), so this fragment gets the same NewCryptoViewModel instance
        // as any other fragment of the activity, and presenter state survives this view being
        // recreated.
        presenter = ViewModelProvider(requireActivity())[NewCryptoViewModel::class.java]
        presenter.onEnterPasswordViewCreated(this)
    }

    override fun onDestroyView() {
        // The presenter is told before super and before the binding is cleared, while the binding
        // is still set.
        presenter.onEnterPasswordViewDestroyed()

        super.onDestroyView()

        // Cleared after super so no reference to the destroyed views is kept; later calls to
        // requireBinding will throw.
        binding = null
    }

    override fun initViews() {
        // Listeners are attached only when the presenter asks via initViews, not directly in
        // onViewCreated.
        launchOnMain(this) { bindListeners() }
    }

    override fun updateContinueButtonState(isEnabled: Boolean) {
        launchOnMain(this) { requireBinding().next.isEnabled = isEnabled }
    }

    override fun updateBackButtonState(isEnabled: Boolean) {
        launchOnMain(this) { requireBinding().back.isEnabled = isEnabled }
    }

    override fun updatePasswordFieldState(isEnabled: Boolean) {
        launchOnMain(this) { requireBinding().passwordInput.isEnabled = isEnabled }
    }

    override fun preFillPassword(password: String) {
        launchOnMain(this) { requireBinding().enterPasswordField.setText(password) }
    }

    override fun showNetworkError() {
        launchOnMain(this) {
            val errorText = getString(R.string.new_crypto_network_error)
            showError(errorText)
        }
    }

    override fun showUnexpectedError() {
        launchOnMain(this) {
            val errorText = getString(R.string.new_crypto_migration_unexpected_error)
            showError(errorText)
        }
    }

    override fun hideError() {
        launchOnMain(this) { requireBinding().error.visibility = View.GONE }
    }

    override fun showError(errorMessage: String) {
        launchOnMain(this) {
            with(requireBinding().error) {
                visibility = View.VISIBLE
                text = errorMessage
            }
        }
    }

    /**
     * A null seconds value hides the error instead of showing a message; a non-null value is
     * formatted with formatAsMmSs into the throttling string.
     */
    override fun showThrottlingError(seconds: Int?) {
        launchOnMain(this) {
            seconds?.let {
                val errorMessage = getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    it.formatAsMmSs()
                )

                showError(errorMessage)
            } ?: hideError()
        }
    }

    override fun updateProgressSectionVisibility(isVisible: Boolean) {
        launchOnMain(this) {
            with(requireBinding()) {
                progressStatus.isVisible = isVisible
                progressView.isVisible = isVisible
            }
        }
    }

    override fun updateForgotButtonState(isEnabled: Boolean) {
        launchOnMain(this) { requireBinding().forgotPassword.isEnabled = isEnabled }
    }

    override fun focusInputAndTriggerKeyboard() {
        launchOnMain(this) {
            // Focus is requested first so the soft keyboard has a focused target; SHOW_IMPLICIT is
            // only a request that the input method may decline.
            requireBinding().enterPasswordField.apply {
                requestFocus()

                val inputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun bindListeners() = with(requireBinding()) {
        back.setOnClickListener {
            presenter.onEnterPasswordBack()
        }

        enterPasswordField.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                sequence: CharSequence?,
                startIndex: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                sequence: CharSequence?,
                startIndex: Int,
                count: Int,
                after: Int
            ) = Unit

            // Each edit, including clearing the field or text set by preFillPassword, forwards the
            // Editable to the presenter.
            override fun afterTextChanged(editable: Editable?) {
                presenter.onPasswordChanged(editable)
            }
        })

        next.setOnClickListener {
            presenter.onContinueWithPassword()
        }

        forgotPassword.setOnClickListener {
            presenter.onForgotPasswordClick()
        }
    }

    private fun requireBinding(): NewCryptoEnterPasswordBinding {
        // Throws when called before onCreateView or after onDestroyView, because the binding is
        // null outside that window.
        return binding ?: throw IllegalStateException()
    }
}
