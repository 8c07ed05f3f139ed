/*
 * Runs the sign-up step where a user chooses an account password, as a passive view that forwards
 * input to SetupPasswordToSignUpPresenter and applies whatever the presenter tells it to show.
 * Typing, Continue, back and breach-check taps go to the presenter, and the presenter calls back
 * into the view methods to update strength, warnings, progress and navigation. When the presenter
 * asks for a device check, the screen fetches a Play Integrity token, and it falls back to a
 * SafetyNet reCAPTCHA when told to show the integrity error. The view binding exists only between
 * onCreateView and onDestroyView, and the back callback exists only between onAttach and onDetach.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.presenters.account.SetupPasswordToSignUpPresenter
import databinding.SetupPasswordToSignUpBinding
import dialogs.ProgressDialogBuilder
import dialogs.ErrorDialogBuilder
import app.coroutines.runOnUiThread
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.SetupPasswordToSignUpScreenArgs
import notifications.Notifier
import offers.IntroductoryOfferStorage
import utils.KeyboardUtils
import app.utils.SnackBarBuilder
import views.SetupPasswordToSignUpView
import java.util.Locale

/**
 * Every view method wraps its body in runOnUiThread, so the presenter can call any of them from
 * its own coroutines.
 */
class SetupPasswordToSignUpScreen : MvpAppCompatFragment(), SetupPasswordToSignUpView {

    /**
     * Navigation arguments supply the presenter's constructor values, so they must be read before
     * the presenter is first built.
     */
    private val args by navArgs<SetupPasswordToSignUpScreenArgs>()

    /**
     * moxyPresenter creates the presenter lazily from the current args and keeps the same instance
     * across view recreation.
     */
    private val presenter by moxyPresenter {
        SetupPasswordToSignUpPresenter(
            args.featureType,
            args.authenticationModel,
            args.needCreateTrialAccount,
            args.needSyncKeysAndPasswords
        )
    }

    /**
     * Created on first use from the application context, so the manager does not hold a reference
     * to the activity.
     */
    private val integrityManager: IntegrityManager by lazy {
        IntegrityManagerFactory.create(requireActivity().applicationContext)
    }

    /**
     * Built once and reused, and showProgress and hideProgress check isShowing so repeated calls
     * do not stack dialogs or dismiss one that is not open.
     */
    private val processingDialog: AlertDialog by lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.processing_continuation_title)
            .create()
    }

    /**
     * Assigned in onAttach; onDetach calls remove on it, so it relies on onAttach having run
     * first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Non-null only from onCreateView until onDestroyView, which sets it back to null so the
     * destroyed view hierarchy can be collected.
     */
    private var _binding: SetupPasswordToSignUpBinding? = null
    /**
     * Throws IllegalStateException if accessed outside that window, for example by a view call
     * that arrives after onDestroyView.
     */
    private val binding: SetupPasswordToSignUpBinding
        get() = _binding ?: throw IllegalStateException()


    private fun applySecureFlag() {
        // FLAG_SECURE blocks screenshots and keeps the password field out of recent-apps previews,
        // and it is set only when the stored preference enables it.
        if (TermiusStorage.getInstance().isSecureScreenEnabled()) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Pads the root by the system bar sizes and keeps the left and right padding; for example,
        // a 24 px status bar and a 48 px navigation bar give top 24 and bottom 48.
        view.setPadding(view.paddingLeft, topInset, view.paddingRight, bottomInset)
        // Returns the insets unconsumed so child views still receive them.
        return insets
    }

    private fun setupListeners() {
        binding.apply {
            toolbar.backButton.setOnClickListener { onBackClick() }
            continueButton.setOnClickListener { onContinueClick() }
            passwordEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Sends every edit, including an empty field, so the presenter can recompute
                    // strength and whether Continue is enabled.
                    presenter.onPasswordChanged(s)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit
            })

            passwordEditText.setOnEditorActionListener { _, actionId, event ->
                onEditorAction(actionId, event)
            }

            passwordStrengthSection.checkPasswordBreach.setOnClickListener {
                onCheckBreachClick()
            }
        }
    }

    // region listeners

    private fun onBackClick() {
        presenter.onBackButtonPressed()
    }

    private fun onContinueClick() {
        // Resets the field to masked display before the presenter starts the sign-up work.
        binding.passwordEditText.transformationMethod = PasswordTransformationMethod()
        presenter.onContinueButtonClicked()
    }

    private fun onEditorAction(actionId: Int, event: KeyEvent?): Boolean {
        // A hardware Enter key delivers both a down and an up event, so only ACTION_DOWN is let
        // through; otherwise the click would fire twice.
        if (event != null && event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        // Matches the keyboard's Done action or IME_NULL from a hardware Enter key, and only acts
        // while Continue is enabled, so the presenter's enable rule also applies to keyboard
        // submission.
        if (((actionId and EditorInfo.IME_ACTION_DONE) != 0 || actionId == EditorInfo.IME_NULL)
            && binding.continueButton.isEnabled
        ) {
            // performClick goes through onContinueClick, so the masking and the presenter call
            // match a real tap.
            binding.continueButton.performClick()
            return true
        }

        return false
    }

    private fun onCheckBreachClick() {
        presenter.onCheckPasswordBreachButtonClicked()
    }

    // endregion listeners

    // region mvp view implementation

    override fun initView() = runOnUiThread {
       setupListeners()
    }

    override fun requestPlayIntegrityToken(playIntegrityNonce: String) = runOnUiThread {
        // The nonce comes from the presenter, and the result always returns to it: cancel and
        // failure both report a failed request, and success passes the token string.
        integrityManager
            .requestIntegrityToken(
                IntegrityTokenRequest.builder()
                    .setNonce(playIntegrityNonce)
                    .build()
            )
            .addOnCanceledListener { presenter.onRequestGooglePlayIntegrityTokenFailed() }
            .addOnFailureListener { presenter.onRequestGooglePlayIntegrityTokenFailed() }
            .addOnSuccessListener { response -> presenter.onRequestGooglePlayIntegrityTokenReceived(response.token()) }
    }

    override fun showProgress() = runOnUiThread {
        if (!processingDialog.isShowing) {
            processingDialog.show()
        }
    }

    override fun hideProgress() = runOnUiThread {
        if (processingDialog.isShowing) {
            processingDialog.dismiss()
        }
    }

    override fun navigateBack() = runOnUiThread {
        findNavController().popBackStack()
    }

    override fun onViewAttached() = runOnUiThread {
        KeyboardUtils.showKeyboard(binding.passwordEditText)
    }

    override fun clearPasswordInput() = runOnUiThread {
        binding.passwordEditText.setText("")
    }

    override fun navigateToSignIn(actionType: Int, isPromoFlow: Boolean, isTrialRequested: Boolean) = runOnUiThread {
        val action = SetupPasswordToSignUpScreenDirections.actionSetupPasswordToSignInChooser(
            actionType,
            isPromoFlow,
            isTrialRequested
        )

        findNavController().navigate(action)
    }

    override fun finishSignUp(resultCode: Int) = runOnUiThread {
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }

    override fun showIntegrityCheckError() = runOnUiThread {
        // Asks the user to solve a reCAPTCHA with the app's site key.
        SafetyNet.getClient(requireActivity())
            .verifyWithRecaptcha(getString(R.string.recaptcha_key))
            .addOnSuccessListener { response ->
                val token = response.tokenResult
                // A null or blank token counts as a failure, and the user sees a notice in
                // addition to the presenter callback.
                if (token != null && !token.isBlank()) {
                    presenter.onReCaptchaSuccess(token)
                } else {
                    Notifier.show(getString(R.string.recaptcha_empty_token_error))
                    presenter.onReCaptchaFailure()
                }
            }
            .addOnFailureListener { e ->
                Notifier.show(e.message ?: getString(R.string.recaptcha_error))
                presenter.onReCaptchaFailure()
            }
    }

    override fun showUserAlreadyExistsDialog() = runOnUiThread {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.existing_account)
            .setMessage(R.string.existing_account_dialog_text)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                presenter.onAcceptExistingAccountDialog()
                // The presenter is told before the dialog closes; the negative button only cancels
                // and does not notify the presenter.
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.cancel).uppercase(Locale.ENGLISH)) { dialog, _ ->
                dialog.cancel()
            }
            .show()
    }

    override fun showIntroductoryOffer() = runOnUiThread {
        IntroductoryOfferStorage.start(requireActivity())
    }

    override fun showUnexpectedError() = runOnUiThread {
        showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
    }

    override fun showNetworkError() = runOnUiThread {
        showErrorSnackBar(getString(R.string.toast_internet_available))
    }

    /**
     * view is null after onDestroyView, and then the snackbar is skipped silently instead of
     * throwing.
     */
    private fun showErrorSnackBar(errorMessage: String) = runOnUiThread {
        view?.let {
            SnackBarBuilder
                .error(it.context, it, errorMessage, BaseTransientBottomBar.LENGTH_LONG)
                .show()
        }
    }

    override fun showPasswordNotBreached() = runOnUiThread {
        // A clean breach result uses the suggestion line, while a breached password and a failed
        // check both use the warning line.
        setPasswordSuggestionVisible(true)
        showPasswordSuggestion(getString(R.string.password_is_not_pwned_message))
    }

    override fun showPasswordBreached() = runOnUiThread {
        setPasswordWarningVisible(true)
        showPasswordWarning(getString(R.string.password_was_breached_message))
    }

    override fun showBreachCheckError() = runOnUiThread {
        setPasswordWarningVisible(true)
        showPasswordWarning(getString(R.string.hibp_checking_something_went_wrong))
    }
    // endregion mvp view implementation

    override fun showReCaptchaFailure() = runOnUiThread {
        showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
    }

    /**
     * No wrapper is needed here because showErrorSnackBar already runs its body through
     * runOnUiThread.
     */
    override fun showInvalidReCaptchaError(message: String) = showErrorSnackBar(message)

    override fun showAuthBlockedError(seconds: Int?) = runOnUiThread {
        // The optional seconds value goes straight to ErrorDialogBuilder, which builds the message
        // text from it.
        ErrorDialogBuilder(MaterialAlertDialogBuilder(requireContext()))
            .setMessage(seconds)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.cancel()
                dialog.dismiss()
            }
            .show()
    }


    override fun setBreachCheckButtonVisible(isVisible: Boolean) = runOnUiThread {
        binding.passwordStrengthSection.checkPasswordBreach.visibility = if (isVisible) {
            VISIBLE
        } else  GONE
    }

    override fun setBreachCheckProgressVisible(isVisible: Boolean) = runOnUiThread {
        binding.passwordStrengthSection.passwordBreachProgressLayout.visibility = if (isVisible) {
            VISIBLE
        } else GONE
    }

    override fun setContinueButtonEnabled(isEnabled: Boolean) = runOnUiThread {
        binding.continueButton.isEnabled = isEnabled
    }


    override fun showErrorMessage(error: String?) = runOnUiThread {
        binding.passwordInputLayout.error = error
    }

    override fun setPasswordSuggestionVisible(isVisible: Boolean) = runOnUiThread {
        binding.passwordStrengthSection.firstSuggestion.visibility = if (isVisible) {
            VISIBLE
        } else  GONE
    }

    override fun showPasswordSuggestion(suggestion: String) = runOnUiThread {
        binding.passwordStrengthSection.firstSuggestion.text = suggestion
    }

    override fun setPasswordWarningVisible(isVisible: Boolean) = runOnUiThread {
        binding.passwordStrengthSection.warning.visibility = if (isVisible) {
            VISIBLE
        } else  GONE
    }

    override fun showPasswordWarning(warning: String) = runOnUiThread {
        binding.passwordStrengthSection.warning.text = warning
    }

    override fun setPasswordStrength(score: Int) = runOnUiThread {
        binding.passwordStrengthSection.passwordStrengthBar.setStrength(score)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        // Passing this as the lifecycle owner ties the callback to the fragment, and system back
        // goes to the presenter the same way as the toolbar back button.
        onBackPressedCallback = activity.onBackPressedDispatcher.addCallback(this) {
            presenter.onBackButtonPressed()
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
        _binding = SetupPasswordToSignUpBinding.inflate(inflater, container, false)
        // Insets and the secure flag are applied only after _binding is set, because
        // setupWindowInsets reads binding.root.
        setupWindowInsets()
        applySecureFlag()

        return binding.root
    }

    override fun onDestroyView() {
        // Closes the progress dialog before the view goes away so it does not outlive the screen;
        // if the dialog was never created, this call builds it through its lazy initializer.
        hideProgress()
        super.onDestroyView()
        _binding = null
        // The flag is cleared even if this screen never set it, so the activity window no longer
        // has FLAG_SECURE after this view is destroyed.
        clearSecureFlag()
    }

    override fun onDetach() {
        // Unregisters the back callback so it cannot call this fragment's presenter after
        // detachment.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun clearSecureFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun setupWindowInsets() {
        // Only the root receives the insets listener, and applyWindowInsets turns the bar sizes
        // into root padding.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
    }
}
