/*
 * Runs the password screen that unlocks a vault, as a passive Moxy view backed by
 * UnlockYourVault's presenter. User input (password edits, unlock, forgot-password and logout
 * taps, the keyboard submit action) goes from listeners straight to the presenter, and the
 * overridden view methods are the presenter's way back to the screen. Nearly all of them hop onto
 * the main thread through launchOnMain before touching the binding, dialogs or navigation. Results
 * from screens opened from here come back through the current back-stack entry's saved-state
 * handle; each is forwarded once and then removed. The binding and the secure window flag both
 * live only from onCreateView to onDestroyView.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat.Type
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.presenters.account.UnlockYourTermiusVaultPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import extensions.launchOnMain
import databinding.DialogResetPasswordBinding
import databinding.FragmentUnlockYourTermiusVaultBinding
import dialogs.ProgressDialogBuilder
import dialogs.ErrorDialogBuilder
import navargs.UnlockYourTermiusVaultScreenArgs
import androidx.navigation.fragment.findNavController
import utils.KeyboardUtils
import app.utils.SnackBarBuilder
import errors.InputError
import se.EmailValidator
import unlockview.UnlockYourTermiusVaultView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class UnlockYourTermiusVaultScreen : MvpAppCompatFragment(),
    UnlockYourTermiusVaultView {

    /**
     * Navigation arguments; the presenter factory below reads authenticationModel from them, so
     * they must be present when the presenter is first created.
     */
    private val args by navArgs<UnlockYourTermiusVaultScreenArgs>()

    /**
     * moxyPresenter creates the presenter lazily and keeps it across configuration changes, so the
     * factory runs once, not once per view.
     */
    private val presenter by moxyPresenter {
        UnlockYourTermiusVaultPresenter(authenticationModel = args.authenticationModel)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every view method reads it through
     * requireBinding.
     */
    private var binding: FragmentUnlockYourTermiusVaultBinding? = null

    /**
     * Built on first use with requireContext(), so it needs an attached fragment; hideProgress in
     * onDestroyView creates it if it was never shown.
     */
    private val progressDialog: AlertDialog by lazy {
        return@lazy ProgressDialogBuilder(context = requireContext())
            .setMessage(R.string.processing_continuation_title)
            .create()
    }

    /**
     * Throws IllegalStateException on any access outside the binding's lifetime instead of
     * returning null.
     */
    private val requireBinding: FragmentUnlockYourTermiusVaultBinding
        get() = binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Only adds FLAG_SECURE; turning the setting off takes effect only once clearSecureFlag runs.
     */
    private fun applySecureFlag() {
        if (TermiusStorage.getInstance().isSecureScreenEnabled()) {
            requireActivity().window?.setFlags(
                LayoutParams.FLAG_SECURE,
                LayoutParams.FLAG_SECURE
            )
        }
    }

    /**
     * Clears the flag on the activity window whether or not this screen set it.
     */
    private fun clearSecureFlag() {
        requireActivity().window?.clearFlags(LayoutParams.FLAG_SECURE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so back presses go to the presenter
        // instead of the default pop; navigateBack does the actual pop when asked.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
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
        binding = FragmentUnlockYourTermiusVaultBinding.inflate(inflater, container, false)

        setupWindowInsets()
        applySecureFlag()

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null

        hideProgress()
        clearSecureFlag()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()

        super.onDetach()
    }

    private fun setupWindowInsets() {
        // Pads the root so content clears the system bars, e.g. a 24px status bar and 48px
        // navigation bar give top 24 and bottom 48 with the side padding kept; the insets are
        // returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { v, insets ->
            val top = insets.getInsets(Type.statusBars()).top
            val bottom = insets.getInsets(Type.navigationBars()).bottom
            v.setPadding(v.paddingLeft, top, v.paddingRight, bottom)
            insets
        }
    }

    override fun initView() {
        // Listeners and observers are set here rather than in onCreateView; observeResults uses
        // viewLifecycleOwner, so this must run while the view exists.
        launchOnMain(this) {
            setupClickListeners()
            observeResults()
        }
    }

    override fun navigateBack() {
        launchOnMain(this) {
            findNavController().popBackStack()
        }
    }

    override fun showTwoFactorCodeInput(
        emailAuthentication: EmailAuthentication,
        encodedPassword: String
    ) {
        launchOnMain(this) {
            // Hands the e-mail authentication and encoded password to the two-factor screen; its
            // answer is read back by observeTwoFactorResult.
            val action = UnlockYourTermiusVaultScreenDirections
                .actionUnlockYourTermiusVaultScreenToTwoFactorVerificationFragment(
                    emailAuthentication,
                    encodedPassword
                )

            findNavController().navigate(action)
        }
    }

    override fun showLogoutConfirmation() {
        launchOnMain(this) {
            val action = UnlockYourTermiusVaultScreenDirections
                .actionUnlockYourTermiusVaultScreenToLogoutConfirmationScreen()

            findNavController().navigate(action)
        }
    }

    override fun showUnsyncedPersonalDataSetup(
        authResponseModel: AuthResponseModel
    ) {
        // The unsynced-personal-data screen is not part of the app: its setup is taken as done.
        presenter.onUnsyncedPersonalDataSetupFinished(authResponseModel)
    }

    override fun showError(validationError: InputError?) {
        launchOnMain(this) {
            // A null validation error clears the error text on the password layout.
            requireBinding.passwordInputLayout.error = validationError?.getMessage(requireContext())
        }
    }

    override fun setUnlockButtonEnabled(isEnabled: Boolean) {
        launchOnMain(this) {
            requireBinding.loginButton.isEnabled = isEnabled
        }
    }

    override fun showUnlockSuccess() {
        launchOnMain(this) {
            // The calling activity receives RESULT_FIRST_USER when this activity finishes.
            requireActivity().setResult(Activity.RESULT_FIRST_USER)
        }
    }

    override fun closeScreen() {
        launchOnMain(this) {
            // Finishing after showUnlockSuccess has set the result delivers that result to the
            // caller.
            requireActivity().finish()
        }
    }

    override fun refreshView() {
        launchOnMain(this) {
            applySecureFlag()
        }
    }

    override fun showResetPasswordDialog(email: String) {
        launchOnMain(this) {
            val emailValidator = EmailValidator()
            val builder = MaterialAlertDialogBuilder(requireContext())
            // Declared var so the dismiss listener can drop the reference.
            var dialogBinding: DialogResetPasswordBinding? =
                DialogResetPasswordBinding.inflate(LayoutInflater.from(requireContext()))

            dialogBinding?.let { resetBinding ->
                resetBinding.emailEditText.setText(email)
                resetBinding.emailInputLayout.setHint(R.string.email_hint)

                val dialog = builder
                    .setTitle(R.string.reset_password_dialog_title)
                    .setMessage(R.string.reset_password_dialog_message)
                    .setView(resetBinding.root)
                    .setPositiveButton(R.string.send, null)
                    .setNegativeButton(R.string.cancel, null)
                    // Release the dialog binding once the dialog is gone
                    .setOnDismissListener { dialogBinding = null }
                    .show()

                // The positive button only closes the dialog when the e-mail is valid
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener {
                        // Example: an address the validator rejects shows its message and the
                        // dialog stays open; a valid one is sent to the presenter and the dialog
                        // closes.
                        val emailText = resetBinding.emailEditText.text.toString()
                        val emailValidationResult = emailValidator.validate(emailText)
                        val emailErrorMessage = emailValidationResult.error?.getMessage(requireContext())
                        resetBinding.emailInputLayout.error = emailErrorMessage

                        if (emailValidationResult.isValid) {
                            presenter.onResetPasswordSubmit(emailText)
                            dialog.dismiss()
                        }
                    }
            }
        }
    }

    override fun showResetPasswordSuccess() {
        launchOnMain(this) {
            showMessage(getString(R.string.toast_password_reset_instructions))
        }
    }

    /**
     * A null seconds value is passed on to ErrorDialogBuilder unchanged.
     */
    override fun showAuthBlocked(seconds: Int?) {
        launchOnMain(this) {
            val builder = MaterialAlertDialogBuilder(requireContext())

            ErrorDialogBuilder(builder)
                .setMessage(seconds)
                .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                    dialog.dismiss()
                }.show()
        }
    }

    override fun clearPasswordInput() {
        launchOnMain(this) {
            // Setting the text fires afterTextChanged, so the presenter also sees the emptied
            // password.
            requireBinding.passwordEditText.setText("")
        }
    }

    override fun showNetworkError() {
        launchOnMain(this) {
            // Network and unexpected errors reuse the same error snackbar as failed password
            // resets.
            showResetPasswordError(getString(R.string.toast_internet_available))
        }
    }

    override fun showUnexpectedError() {
        launchOnMain(this) {
            showResetPasswordError(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun showResetPasswordError(errorMessage: String) {
        launchOnMain(this) {
            // Uses view rather than requireBinding, so a call after the view is destroyed shows
            // nothing instead of throwing.
            view?.let {
                SnackBarBuilder.error(it.context, it, errorMessage, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Public helpers outside the view interface; they still need a live binding.
     */
    fun hideKeyboard() {
        launchOnMain(this) {
            KeyboardUtils.hideKeyboard(requireBinding.passwordEditText)
        }
    }

    fun showKeyboard() {
        launchOnMain(this) {
            KeyboardUtils.showKeyboard(requireBinding.passwordEditText)
        }
    }

    override fun showProgress() {
        launchOnMain(this) {
            // The guard keeps repeated calls from showing the same dialog twice.
            if (progressDialog.isShowing.not()) progressDialog.show()
        }
    }

    override fun hideProgress() {
        launchOnMain(this) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    private fun setupClickListeners() {
        requireBinding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editableText: Editable?) {
                // Each edit passes the whole current text, not the changed range.
                presenter.onPasswordChanged(editableText)
            }
        })

        requireBinding.loginButton.setOnClickListener {
            presenter.onUnlockButtonClicked()
        }

        requireBinding.secondaryButton.setOnClickListener {
            presenter.onForgotPasswordButtonClicked()
        }

        requireBinding.tertiaryButton.setOnClickListener {
            presenter.onLogoutButtonClicked()
        }

        // Submits on the IME "done" action or an unspecified action, ignoring key events other than key down
        requireBinding.passwordEditText.setOnEditorActionListener { _, actionId, keyEvent ->
            val eventDown = if (keyEvent != null) keyEvent.action == 0 else true

            // The infix and binds tighter than !=, so this tests (IME_ACTION_DONE and actionId) !=
            // 0; with DONE = 6, actionId 6 gives 6 and passes, a bare Enter with actionId 0 passes
            // through the second test, and keyEvent action 0 is key down.
            if (eventDown && ((IME_ACTION_DONE and actionId != 0) || actionId == 0)) {
                // With the button disabled nothing is submitted and false lets the editor handle
                // the action normally.
                if (requireBinding.loginButton.isEnabled) {
                    requireBinding.loginButton.performClick()
                    return@setOnEditorActionListener true
                }
            }

            return@setOnEditorActionListener false
        }
    }

    private fun observeTwoFactorResult() {
        val navController = findNavController()
        // Without a current back-stack entry no observer is registered.
        val savedStateHandle = navController.currentBackStackEntry?.savedStateHandle ?: return

        // LiveData replays the stored value when the view starts, and the entry is removed after
        // handling so a recreated view does not process the same response again.
        savedStateHandle.getLiveData<Login2faAuthResponseModel>(KEY_LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT)
            .observe(viewLifecycleOwner) { response ->
                presenter.onLoginRequireTwoFactorCodeSuccess(response)
                savedStateHandle.remove<Login2faAuthResponseModel>(KEY_LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT)
            }
    }

    private fun observeUnsyncedPersonalData() {
        val navController = findNavController()
        val savedStateHandle = navController.currentBackStackEntry?.savedStateHandle ?: return

        savedStateHandle.getLiveData<AuthResponseModel>(KEY_UNSYNCED_PERSONAL_DATA_RESULT)
            .observe(viewLifecycleOwner) { response ->
                presenter.onUnsyncedPersonalDataSetupFinished(authResponseModel = response)
                savedStateHandle.remove<AuthResponseModel>(KEY_UNSYNCED_PERSONAL_DATA_RESULT)
            }
    }

    private fun observeResults() {
        // Both observers are registered on the same back-stack entry; each key is handled
        // independently.
        observeUnsyncedPersonalData()
        observeTwoFactorResult()
    }

    private fun showMessage(message: String) {
        view?.let { targetView ->
            SnackBarBuilder.info(targetView.context, targetView, message, Snackbar.LENGTH_LONG)
                .show()
        }
    }

    companion object {

        /**
         * Keys of the saved-state entries the observers read.
         */
        private const val KEY_LOGIN_REQUIRE_TWO_FACTOR_CODE_RESULT = "loginRequireTwoFactorCodeResultKey"
        private const val KEY_UNSYNCED_PERSONAL_DATA_RESULT = "unsyncedPersonalDataResultKey"
    }
}
