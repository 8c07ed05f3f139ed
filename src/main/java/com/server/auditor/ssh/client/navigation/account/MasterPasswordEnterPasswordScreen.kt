/*
 * Shows the master-password entry step of an account flow as a Moxy MVP view. The fragment
 * forwards text changes and button taps to a presenter built from the navigation argument's
 * authentication model, and the presenter drives the screen back through the view interface
 * methods. Each of those methods wraps its work in launchInLifecycleScope. A result from the
 * two-factor screen returns through this back-stack entry's saved state handle and is handed to
 * the presenter. The flow ends by finishing the host activity with one of two result codes.
 */
package com.server.auditor.ssh.client.navigation.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.presenters.account.MasterPasswordEnterPasswordPresenter
import databinding.MasterPasswordEnterPasswordBinding
import databinding.DialogResetPasswordBinding
import utils.formatAsMmSs
import utils.KeyboardUtils
import app.utils.SnackBarBuilder
import androidx.navigation.fragment.NavHostFragment
import dialogs.ProgressDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.EmailValidator
import app.coroutines.launchInLifecycleScope
import navargs.MasterPasswordEnterPasswordScreenArgs
import views.MasterPasswordEnterPasswordView

class MasterPasswordEnterPasswordScreen : MvpAppCompatFragment(), MasterPasswordEnterPasswordView {

    /**
     * Holds the binding only between onCreateView and onDestroyView, so it is null outside that
     * span.
     */
    private var _binding: MasterPasswordEnterPasswordBinding? = null
    /**
     * Any access while the view does not exist throws instead of returning null, so UI updates
     * must run while the view is alive.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    /**
     * Assigned in onAttach and removed in onDetach, so it is registered only while the fragment is
     * attached.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    private val navArgs: MasterPasswordEnterPasswordScreenArgs by navArgs()

    /**
     * moxyPresenter owns the presenter's lifetime, and the presenter receives the authentication
     * model passed in the navigation arguments.
     */
    private val presenter by moxyPresenter {
        MasterPasswordEnterPasswordPresenter(navArgs.authenticationModel)
    }

    /**
     * Built on first use with requireContext, so the first show or hide call must happen while the
     * fragment is attached.
     */
    private val progressDialog by lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.processing_continuation_title)
            .create()
    }

    // Pads the root so content stays clear of the top and bottom system bars
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            view.setPadding(
                view.paddingLeft,
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                view.paddingRight,
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            )
            // Returning the insets lets the rest of the hierarchy still receive them after the
            // padding is applied.
            insets
        }
    }

    /**
     * Adds FLAG_SECURE only when the stored secure-screen setting is on, which keeps this window
     * out of screenshots and recordings.
     */
    private fun applySecureFlag() {
        if (TermiusStorage.getInstance().isSecureScreenEnabled) {
            requireActivity().window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Clears the flag without checking the setting, so leaving this view removes it even if
     * another screen set it.
     */
    private fun clearSecureFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Runs only from initView, so the presenter controls when input starts reaching it.
     */
    private fun setupListeners() {
        with(binding) {
            passwordEditText.doAfterTextChanged { presenter.onPasswordChanged(it) }
            unlockButton.setOnClickListener { presenter.onUnlockButtonClicked() }
            forgotPasswordButton.setOnClickListener { presenter.onForgotPasswordButtonClicked() }
            toolbar.backButton.setOnClickListener { presenter.onBackButtonPressed() }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back presses go to the presenter instead of popping the stack, and the presenter decides
        // whether to call navigateBack.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackButtonPressed()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = MasterPasswordEnterPasswordBinding.inflate(inflater, container, false)
        setupWindowInsets()
        applySecureFlag()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped before hiding the dialog, which is safe because
        // hideProgressDialog uses only the dialog.
        _binding = null
        hideProgressDialog()
        clearSecureFlag()
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two-factor screen writes its result under this key on this back-stack entry. The
        // observer passes it to the presenter and then removes the key, so a later view of this
        // entry does not deliver the same result again.
        NavHostFragment.findNavController(this).currentBackStackEntry?.let { backStackEntry ->
            backStackEntry.savedStateHandle.getLiveData<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                .observe(viewLifecycleOwner) { result ->
                    presenter.onMasterPasswordRequireTwoFactorCodeSuccess(result)
                    backStackEntry.savedStateHandle.remove<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                }
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it or pressing back, so only the OK button
     * closes it.
     */
    override fun showUserScheduledToDeleteDialog(message: String) {
        launchInLifecycleScope {
            MaterialAlertDialogBuilder(requireActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
        }
    }

    override fun showResetPasswordLinkSuccessfullySent() {
        launchInLifecycleScope {
            showInfoSnackBar(getString(R.string.toast_password_reset_instructions))
        }
    }

    /**
     * With a known wait, the message includes the seconds formatted by formatAsMmSs. A null wait
     * falls back to a generic try-later text. Either message is shown as the password field's
     * error.
     */
    override fun showLoginIsBlocked(seconds: Int?) {
        launchInLifecycleScope {
            val errorMessage = if (seconds != null)
                getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    seconds.formatAsMmSs()
                )
            else getString(R.string.new_crypto_migration_security_token_throttled_later)
            updatePasswordFieldError(errorMessage)
        }
    }

    override fun updatePasswordFieldError(error: String?) {
        launchInLifecycleScope {
            binding.passwordInputLayout.error = error
        }
    }

    override fun initView() {
        launchInLifecycleScope {
            setupListeners()
        }
    }

    override fun navigateBack() {
        launchInLifecycleScope {
            NavHostFragment.findNavController(this@MasterPasswordEnterPasswordScreen).navigateUp()
        }
    }

    override fun navigateToTwoFactorVerificationScreen(emailAuthentication: EmailAuthentication, encodedPassword: String) {
        launchInLifecycleScope {
            val navAction =
                MasterPasswordEnterPasswordScreenDirections.actionToTwoFactorVerification(emailAuthentication, encodedPassword)
            NavHostFragment.findNavController(this@MasterPasswordEnterPasswordScreen).navigate(navAction)
        }
    }

    override fun updateUnlockButtonState(isEnabled: Boolean) {
        launchInLifecycleScope {
            binding.unlockButton.isEnabled = isEnabled
        }
    }

    override fun clearPasswordInputField() {
        launchInLifecycleScope {
            // Setting the text fires the doAfterTextChanged listener, so the presenter also sees
            // the empty password and can update the unlock button.
            binding.passwordEditText.setText("")
        }
    }

    override fun showProgressDialog() {
        launchInLifecycleScope {
            // The isShowing check makes repeated show requests harmless; hideProgressDialog uses
            // the same guard before dismissing.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog() {
        launchInLifecycleScope {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    override fun showNetworkError() {
        launchInLifecycleScope {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    override fun showUnexpectedError() {
        launchInLifecycleScope {
            showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
        }
    }

    /**
     * view?.run skips the snackbar when the view is already gone, so a late call does nothing
     * instead of crashing.
     */
    fun showInfoSnackBar(infoMessage: String) {
        launchInLifecycleScope {
            view?.run {
                SnackBarBuilder.info(
                    context = requireContext(),
                    view = this,
                    text = infoMessage,
                    duration = 0
                ).show()
            }
        }
    }

    override fun showErrorSnackBar(errorMessage: String) {
        launchInLifecycleScope {
            view?.run {
                SnackBarBuilder.error(
                    context = requireContext(),
                    view = this,
                    text = errorMessage,
                    duration = 0
                ).show()
            }
        }
    }

    /**
     * Opens a dialog prefilled with the given email so the user can confirm or edit the address
     * before a reset link is requested.
     */
    override fun showResetPasswordDialog(email: String) {
        launchInLifecycleScope {
            val emailValidator = EmailValidator()

            val builder = MaterialAlertDialogBuilder(requireContext())
            val resetPasswordDialogBinding =
                DialogResetPasswordBinding.inflate(LayoutInflater.from(requireContext()))
                    .apply {
                        emailEditText.setText(email)
                        emailInputLayout.setHint(R.string.email_hint)
                    }
            var dialogRef: DialogResetPasswordBinding? = resetPasswordDialogBinding

            val dialog = builder.setTitle(R.string.reset_password_dialog_title)
                .setMessage(R.string.reset_password_dialog_message)
                .setView(resetPasswordDialogBinding.root)
                .setPositiveButton(R.string.send, null)
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener { dialogRef = null }
                .show()

            // getButton works only after show, so this listener must be set after the dialog is
            // displayed. It replaces the default handling, so an invalid email keeps the dialog
            // open with the validator's message. A null validation error clears the field error.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val emailText = resetPasswordDialogBinding.emailEditText.text.toString()
                val validationMessage = emailValidator.validate(emailText)
                with(resetPasswordDialogBinding.emailInputLayout) {
                    error = validationMessage.error?.getMessage(requireContext())
                }
                if (validationMessage.isValid) {
                    presenter.onResetPasswordSubmit(emailText)
                    // The dialog closes only after the presenter has received a valid address.
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * The keyboard calls target the password field, which is the only text input on this screen.
     */
    override fun hideKeyboard() {
        launchInLifecycleScope {
            KeyboardUtils.hideKeyboard(binding.passwordEditText)
        }
    }

    override fun showKeyboard() {
        launchInLifecycleScope {
            KeyboardUtils.showKeyboard(binding.passwordEditText)
        }
    }

    override fun finishWithSuccess() {
        launchInLifecycleScope {
            with(requireActivity()) {
                // Callers tell the two endings apart by the codes 191 and 192 set on the host
                // activity.
                setResult(191)
                finish()
            }
        }
    }

    override fun finishFlowWithLogout() {
        launchInLifecycleScope {
            with(requireActivity()) {
                setResult(192)
                finish()
            }
        }
    }
}
