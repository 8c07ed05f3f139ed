/*
 * Drives the screen where the user enters an emailed verification code and a new password during
 * the new-crypto migration. All logic lives in a presenter taken from the activity's
 * ViewModelProvider; this fragment forwards text edits and clicks to it and implements the
 * presenter's View callbacks by updating the bound views. Each callback wraps its UI work in
 * launchOnMain. The required order is: onCreateView inflates the binding, onViewCreated fetches
 * the presenter and registers this view, the presenter calls initViews to attach listeners, and
 * onDestroyView notifies the presenter before the binding is dropped. The tvBodyThree status line
 * is shared by the resend, retry, countdown and error/info styling callbacks, so whichever runs
 * last decides its content.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R
import databinding.NewCryptoForgotPasswordBinding
import extensions.launchOnMain
import utils.formatAsMmSs
import app.utils.SnackBarBuilder
import utils.SpannableUtils
import app.utils.getThemeColor

class NewCryptoForgotPasswordFragment : Fragment(), NewCryptoPresenter.View {

    /**
     * Set in onViewCreated. Any click or text listener that fires before then would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: NewCryptoPresenter
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter at the end of the
     * class throws outside that window.
     */
    private var _binding: NewCryptoForgotPasswordBinding? = null

    /**
     * Shows the message followed by a tappable retry phrase that asks the presenter to resend the
     * code.
     */
    override fun updateCodeErrorMessageCanRetry(message: String) {
        launchOnMain {
            setRetryHighlightText(message)
        }
    }

    override fun showNetworkError() {
        launchOnMain {
            showErrorMessage(getString(R.string.new_crypto_network_error))
        }
    }

    override fun showUnexpectedError() {
        launchOnMain {
            showErrorMessage(getString(R.string.new_crypto_migration_unexpected_error))
        }
    }

    /**
     * Makes the resend phrase inside the message tappable. LinkMovementMethod is what delivers
     * taps to a ClickableSpan, and a transparent highlight color stops the pressed span from
     * getting a colored background.
     */
    private fun setResendHighlightText(message: String) {
        binding.tvBodyThree.movementMethod = LinkMovementMethod.getInstance()
        binding.tvBodyThree.highlightColor = Color.TRANSPARENT
        val spannableStringBuilder = SpannableStringBuilder(message)
        val highlightText = getString(R.string.new_crypto_resend_highlight)

        // Hands the whole message, the phrase to mark, the click span and a bold style to
        // SpannableUtils.
        val spannable = SpannableUtils.addClickableSpan(
            spannableStringBuilder,
            highlightText,
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    presenter.onResendCodeClick()
                }

                // Does not call super, so the span does not apply the link color and the phrase
                // keeps the current text color, only underlined.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            },
            StyleSpan(Typeface.BOLD)
        )
        binding.tvBodyThree.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Differs from setResendHighlightText because the message does not contain the phrase. For a
     * message "Error." the displayed text becomes "Error. " followed by the retry phrase, and only
     * the phrase is clickable.
     */
    private fun setRetryHighlightText(message: String) {
        binding.tvBodyThree.movementMethod = LinkMovementMethod.getInstance()
        binding.tvBodyThree.highlightColor = Color.TRANSPARENT
        val highlightText = getString(R.string.new_crypto_retry_highlight)
        // The clickable retry text is appended after the message
        val spannableStringBuilder = SpannableStringBuilder("$message $highlightText")

        val spannable = SpannableUtils.addClickableSpan(
            spannableStringBuilder,
            highlightText,
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    presenter.onResendCodeClick()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            },
            StyleSpan(Typeface.BOLD)
        )
        binding.tvBodyThree.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The result of super is ignored; the inflated binding root is the view returned.
        super.onCreateView(inflater, parent, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = NewCryptoForgotPasswordBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Called while the binding still exists. After the binding is cleared, any queued callback
        // that touches the binding throws IllegalStateException until the next onCreateView.
        presenter.onForgotPasswordViewDestroyed()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the activity, so the same presenter instance is returned
        // across view recreations of this fragment within that activity.
        presenter = requireActivity().run {
            ViewModelProvider(this).get(NewCryptoViewModel::class.java)
        }
        // Listeners are not attached here; they are attached only when the presenter calls
        // initViews.
        presenter.onForgotPasswordViewCreated(this)
    }

    override fun updatePasswordStrengthScore(score: Int) {
        launchOnMain {
            binding.passwordStrengthSection.passwordStrengthBar.setStrength(score)
        }
    }

    override fun updatePasswordStrengthWarningVisibility(isVisible: Boolean) {
        launchOnMain {
            binding.passwordStrengthSection.warning.isVisible = isVisible
        }
    }

    override fun setPasswordStrengthWarning(warning: String) {
        launchOnMain {
            binding.passwordStrengthSection.warning.text = warning
        }
    }

    override fun updatePasswordStrengthFirstSuggestionVisibility(isVisible: Boolean) {
        launchOnMain {
            binding.passwordStrengthSection.firstSuggestion.isVisible = isVisible
        }
    }

    override fun setPasswordStrengthFirstSuggestion(suggestion: String) {
        launchOnMain {
            binding.passwordStrengthSection.firstSuggestion.text = suggestion
        }
    }

    override fun updatePasswordStrengthSecondSuggestionVisibility(isVisible: Boolean) {
        launchOnMain {
            binding.passwordStrengthSection.secondSuggestion.isVisible = isVisible
        }
    }

    override fun setPasswordStrengthSecondSuggestion(suggestion: String) {
        launchOnMain {
            binding.passwordStrengthSection.secondSuggestion.text = suggestion
        }
    }

    override fun updateNewCryptoMigrationProgressVisibility(isVisible: Boolean) {
        launchOnMain {
            binding.newCryptoMigrationProgressLayout.isVisible = isVisible
        }
    }

    override fun updateInputFieldsState(isEnable: Boolean) {
        launchOnMain {
            binding.enterVerificationCodeLayout.isEnabled = isEnable
            binding.enterNewPasswordLayout.isEnabled = isEnable
        }
    }

    override fun updateContinueButtonState(isEnable: Boolean) {
        launchOnMain {
            binding.btnContinue.isEnabled = isEnable
        }
    }

    override fun updateBackButtonState(isEnable: Boolean) {
        launchOnMain {
            binding.btnBack.isEnabled = isEnable
        }
    }

    /**
     * setText fires the code field's watchers, so the presenter receives onCodeCheck and
     * onCodeEdit for the prefilled value as well.
     */
    override fun preFillCode(code: String) {
        launchOnMain {
            binding.enterVerificationCodeField.setText(code)
        }
    }

    /**
     * Writing the trimmed code fires the watchers again with the trimmed value. The selection is
     * then moved to the end so the cursor sits after the last character.
     */
    override fun updateVerificationCodeAfterTrim(trimmedCode: String) {
        launchOnMain {
            binding.enterVerificationCodeField.setText(trimmedCode)
            binding.enterVerificationCodeField.setSelection(trimmedCode.length)
        }
    }

    override fun preFillPassword(password: String) {
        launchOnMain {
            binding.enterNewPasswordField.setText(password)
        }
    }

    /**
     * When waitTimeSeconds is null the message is null, and passing null clears any error on the
     * password field instead of setting one.
     */
    override fun showThrottlingError(waitTimeSeconds: Int?) {
        launchOnMain {
            val throttleTimeMessage = waitTimeSeconds?.let {
                getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    it.formatAsMmSs()
                )
            }
            updatePasswordFieldError(throttleTimeMessage)
        }
    }

    override fun showCodeCanResend() {
        launchOnMain {
            val message = getString(R.string.new_crypto_we_ve_sent_code_resend)
            setResendHighlightText(message)
        }
    }

    override fun showInvalidCodeResendAvailable() {
        launchOnMain {
            val message = getString(R.string.new_crypto_invalid_code_resend_code)
            setResendHighlightText(message)
        }
    }

    override fun showExpiredCodeResendAvailable() {
        launchOnMain {
            val message = getString(R.string.new_crypto_expired_code_resend_code)
            setResendHighlightText(message)
        }
    }

    /**
     * Assigning plain text replaces any earlier spannable, so no resend link is clickable while
     * this countdown message is shown.
     */
    override fun showInvalidCodeResendNotYetAvailable(resendTime: Int) {
        launchOnMain {
            binding.tvBodyThree.text =
                getString(R.string.new_crypto_invalid_code_in_d_seconds, resendTime)
        }
    }

    override fun updateTimeUntilCodeResend(resendTime: Int) {
        launchOnMain {
            binding.tvBodyThree.text = getString(R.string.new_crypto_we_ve_sent_code_timer, resendTime)
        }
    }

    /**
     * Only changes visibility when the line is not already visible.
     */
    override fun showCodeStatus() {
        launchOnMain {
            if (binding.tvBodyThree.visibility != View.VISIBLE) {
                binding.tvBodyThree.visibility = View.VISIBLE
            }
        }
    }

    override fun hideCodeStatus() {
        launchOnMain {
            binding.tvBodyThree.visibility = View.GONE
        }
    }

    /**
     * This method and markCodeStatusInfo are the only places that set the status icon and text
     * color. The resend, retry and countdown texts keep whichever styling was applied last.
     */
    override fun markCodeStatusError() {
        launchOnMain {
            binding.tvBodyThree.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_warning_circle,
                0,
                0,
                0
            )
            val color =
                ContextCompat.getColor(binding.tvBodyThree.context, R.color.palette_red)
            binding.tvBodyThree.setTextColor(color)
        }
    }

    override fun markCodeStatusInfo() {
        launchOnMain {
            binding.tvBodyThree.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_check_green_wrapper,
                0,
                0,
                0
            )
            // Uses the theme's text color rather than a fixed palette color, so the info state
            // follows the current theme.
            val color =
                binding.tvBodyThree.context.getThemeColor(android.R.attr.textColor)
            binding.tvBodyThree.setTextColor(color)
        }
    }

    override fun updatePasswordFieldError(error: String?) {
        launchOnMain {
            binding.enterNewPasswordLayout.error = error
        }
    }

    override fun showSendingCodeProgress() {
        launchOnMain {
            binding.sendingCodeProgress.visibility = View.VISIBLE
            binding.sendingCodeProgressText.visibility = View.VISIBLE
        }
    }

    override fun hideSendingCodeProgress() {
        launchOnMain {
            binding.sendingCodeProgress.visibility = View.GONE
            binding.sendingCodeProgressText.visibility = View.GONE
        }
    }

    /**
     * Attaching listeners on the main thread after the presenter has registered this view ensures
     * every watcher callback finds the presenter already set.
     */
    override fun initViews() {
        launchOnMain {
            initInputListeners()
            initBreachButtons()
        }
    }

    private fun initInputListeners() {
        binding.btnBack.setOnClickListener(::onBackClick)

        // afterTextChanged runs after every watcher's onTextChanged, so for each edit onCodeCheck
        // from the second watcher reaches the presenter before onCodeEdit.
        binding.enterVerificationCodeField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.onCodeEdit(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // A second watcher on the same field, reporting the text from onTextChanged instead of
        // afterTextChanged.
        binding.enterVerificationCodeField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.onCodeCheck(s.toString())
            }
        })

        binding.enterNewPasswordField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Passes the live, possibly null Editable itself rather than a String copy of it.
                presenter.onPasswordChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.btnContinue.setOnClickListener(::onContinueClick)
    }

    private fun onBackClick(view: View) {
        presenter.onForgotPasswordBack()
    }

    private fun onContinueClick(view: View) {
        presenter.onContinueWithNewPassword()
    }

    private fun initBreachButtons() {
        binding.passwordStrengthSection.checkPasswordBreach.setOnClickListener(::onCheckBreachClick)
        binding.passwordStrengthSection.passwordBreachFaq.setOnClickListener(::onHowDoWeKnowClick)
    }

    private fun onCheckBreachClick(view: View) {
        presenter.onCheckPasswordBreachButtonClicked()
    }

    private fun onHowDoWeKnowClick(view: View) {
        presenter.onHowDoWeKnowButtonClicked()
    }

    /**
     * If the fragment currently has no view, the message is silently dropped.
     */
    private fun showErrorMessage(message: String) {
        view?.let { view ->
            SnackBarBuilder
                .make(view.context, view, message, 0)
                .show()
        }
    }

    override fun updateCheckPasswordBreachProgressVisibility(isVisible: Boolean) {
        launchOnMain {
            binding.passwordStrengthSection.passwordBreachProgressLayout.isVisible = isVisible
        }
    }

    override fun updateCheckPasswordBreachButtonVisibility(shouldShow: Boolean) {
        launchOnMain {
            binding.passwordStrengthSection.checkPasswordBreach.isVisible = shouldShow
        }
    }

    override fun updateHowDoWeKnowVisibility(isVisible: Boolean) {
        launchOnMain {
            binding.passwordStrengthSection.passwordBreachFaq.isVisible = isVisible
        }
    }

    /**
     * Calls other View callbacks that each post their own launchOnMain block, so the visibility
     * change and the text change land as separate queued updates. A failed breach check reuses the
     * password-strength warning slot.
     */
    override fun showUnableToCheckPasswordBreachMessage() {
        launchOnMain {
            updatePasswordStrengthWarningVisibility(true)
            val text = getString(R.string.hibp_checking_something_went_wrong)
            setPasswordStrengthWarning(text)
        }
    }

    /**
     * A clean result is shown in the first suggestion slot, while a breach uses the warning slot.
     */
    override fun showPasswordNotBreachedMessage() {
        launchOnMain {
            updatePasswordStrengthFirstSuggestionVisibility(true)
            val text = getString(R.string.password_is_not_pwned_message)
            setPasswordStrengthFirstSuggestion(text)
        }
    }

    override fun showPasswordWasBreachedMessage() {
        launchOnMain {
            updatePasswordStrengthWarningVisibility(true)
            val text = getString(R.string.password_was_breached_message)
            setPasswordStrengthWarning(text)
        }
    }

    /**
     * Gives the callbacks non-null access to the views. It throws IllegalStateException before
     * onCreateView and after onDestroyView.
     */
    private val binding: NewCryptoForgotPasswordBinding
        get() = _binding ?: throw IllegalStateException()
}
