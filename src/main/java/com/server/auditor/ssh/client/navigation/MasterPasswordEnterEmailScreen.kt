/*
 * Shows the email step of the master password flow as a Moxy view. User input (typed email,
 * continue, logout) goes to the presenter, and the presenter calls back the view methods below.
 * Each callback runs its UI work through launchOnMain. Enterprise single sign-on runs in a
 * separate activity whose result, a token or an error code, goes back to the presenter. The logout
 * confirmation answer arrives through the navigation back stack's saved state. The binding exists
 * only between onCreateView and onDestroyView, and the secure window flag is set and cleared on
 * those same two calls.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.navigation.auth.EnterpriseSsoWebViewActivity
import com.server.auditor.ssh.client.presenters.MasterPasswordEnterEmailPresenter
import databinding.MasterPasswordEnterEmailBinding
import dialogs.ProgressDialogBuilder
import errors.InputError
import extensions.launchOnMain
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import androidx.navigation.fragment.NavHostFragment
import utils.formatAsMmSs
import utils.KeyboardUtils
import app.utils.SnackBarBuilder
import views.MasterPasswordEnterEmailView

class MasterPasswordEnterEmailScreen : MvpAppCompatFragment(), MasterPasswordEnterEmailView {

    private val args: MasterPasswordEnterEmailScreenArgs by navArgs()

    /**
     * The presenter is built from the email in the navigation arguments, so the arguments must be
     * present when the presenter is first created.
     */
    private val presenter by moxyPresenter {
        MasterPasswordEnterEmailPresenter(args.email)
    }

    private var _binding: MasterPasswordEnterEmailBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView has nulled the backing field, so
     * view callbacks must not outlive the view.
     */
    private val binding get() = _binding ?: throw IllegalStateException()

    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Built on first use because it needs an attached context; show and hide reuse this single
     * dialog instance.
     */
    private val progressDialog: AlertDialog by lazy {
        ProgressDialogBuilder(requireContext()).setMessage(R.string.processing_continuation_title).create()
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private val enterpriseSsoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing token or missing data intent becomes an empty string, which is still
            // passed on as success.
            val token = result.data?.getStringExtra("one_token") ?: ""
            presenter.onEnterpriseSsoDataReceived(token)
        } else {
            // Null when the activity returned no data intent, and -1 when the intent lacks the
            // extra.
            val errorCode = result.data?.getIntExtra("web_client_error_result_code", -1)
            presenter.onEnterpriseSsoFailed(errorCode)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Tied to this fragment's lifecycle; back presses go to presenter.doNothing instead of
        // popping the screen, so system back cannot leave this step.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.doNothing()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass result is ignored; the inflated binding root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = MasterPasswordEnterEmailBinding.inflate(inflater, container, false)

        setupWindowInsets()
        applySecureWindowFlag()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared unconditionally, even if applySecureWindowFlag did not set it.
        clearSecureWindowFlag()
        // Dismissed here so the dialog does not outlive the view it belongs to.
        hideProgressDialog()
        _binding = null
    }

    override fun onDetach() {
        // Removed explicitly so the activity's dispatcher keeps no handler for a detached
        // fragment.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun showProgressDialog() {
        launchOnMain(this) {
            // The isShowing check makes repeated show calls harmless; hideProgressDialog uses the
            // same guard.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog() {
        launchOnMain(this) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    override fun showKeyboard() {
        launchOnMain(this) {
            KeyboardUtils.showKeyboard(binding.emailEditText)
        }
    }

    override fun hideKeyboard() {
        launchOnMain(this) {
            KeyboardUtils.hideKeyboard(binding.emailEditText)
        }
    }

    override fun showErrorSnackBar(errorMessage: String) {
        launchOnMain(this) {
            // Skipped silently when the fragment has no view.
            view?.let { SnackBarBuilder.make(requireContext(), it, errorMessage, Snackbar.LENGTH_LONG).show() }
        }
    }

    override fun showUnexpectedError() {
        launchOnMain(this) {
            // Relies on showErrorSnackBar, which schedules its own launchOnMain block.
            showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun navigateToLogoutConfirmationScreen() {
        launchOnMain(this) {
            NavHostFragment.findNavController(this@MasterPasswordEnterEmailScreen).navigate(
                MasterPasswordEnterEmailScreenDirections.actionToAccountLogoutFlow()
            )
        }
    }

    override fun navigateToMasterPasswordEnterPasswordScreen(
        authenticationModel: AuthenticationModel
    ) {
        launchOnMain(this) {
            NavHostFragment.findNavController(this@MasterPasswordEnterEmailScreen).navigate(
                MasterPasswordEnterEmailScreenDirections.actionToPasswordScreen(authenticationModel)
            )
        }
    }

    override fun showNetworkError() {
        launchOnMain(this) {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }

    override fun initView() {
        launchOnMain(this) {
            initClickListeners()
            initObservers()
        }
    }

    override fun updateEmailField(email: String) {
        launchOnMain(this) {
            binding.emailEditText.setText(email)
        }
    }

    override fun finishFlowWithLogoutResult() {
        launchOnMain(this) {
            with(requireActivity()) {
                // Result code 192 tells the caller about the logout, and finish closes the whole
                // activity, not just this fragment.
                setResult(192)
                finish()
            }
        }
    }

    override fun updateEmailInputFieldError(error: InputError?) {
        launchOnMain(this) {
            // A null error clears the field's error message.
            binding.emailInputLayout.error = error?.getMessage(requireContext())
        }
    }

    override fun showThrottlingError(seconds: Int) {
        launchOnMain(this) {
            val throttlingErrorMessage = getString(
                R.string.new_crypto_migration_security_token_throttled_mm_ss,
                seconds.formatAsMmSs()
            )
            // The seconds are formatted by formatAsMmSs before being placed into the string
            // resource.
            showErrorSnackBar(throttlingErrorMessage)
        }
    }

    override fun showEnterpriseUserNotExist() {
        launchOnMain(this) {
            showErrorSnackBar(getString(R.string.enterprise_user_not_exist))
        }
    }

    override fun showEnterpriseUserNotMigrated() {
        launchOnMain(this) {
            showErrorSnackBar(getString(R.string.enterprise_user_not_migrated))
        }
    }

    override fun showEnterpriseSingleSignOnWebView(authUrl: String) {
        launchOnMain(this) {
            val intent = Intent(requireActivity(), EnterpriseSsoWebViewActivity::class.java).apply {
                putExtra("auth_url", authUrl)
            }
            // The result comes back through the enterpriseSsoLauncher callback above.
            enterpriseSsoLauncher.launch(intent)
        }
    }

    private fun initObservers() {
        subscribeToLogoutResult()
    }

    /**
     * Reads the logout confirmation result that another screen writes into this entry's saved
     * state; returns without observing if no current back stack entry exists.
     */
    private fun subscribeToLogoutResult() {
        val stackEntry = NavHostFragment.findNavController(this).currentBackStackEntry
        val savedStateHandle = stackEntry?.savedStateHandle ?: return
        savedStateHandle
            .getLiveData<Boolean>("CONFIRM_LOGOUT_SCREEN_RESULT_KEY")
            .observe(viewLifecycleOwner) { isLoggedOut ->
                presenter.onConfirmLogoutScreenResultReceived(isLoggedOut)
                // Removing the key after handling stops LiveData from delivering the same result
                // again to an observer attached when the view is recreated.
                savedStateHandle.remove<Boolean>("CONFIRM_LOGOUT_SCREEN_RESULT_KEY")
            }
    }

    private fun initClickListeners() {
        binding.submitButton.setOnClickListener { presenter.onContinueButtonClicked() }
        binding.secondaryButton.setOnClickListener { presenter.onLogoutButtonClicked() }
        // Fires on every text change, including the text set programmatically by updateEmailField,
        // so the presenter also sees its own updates.
        binding.emailEditText.doAfterTextChanged { presenter.onEmailChanged(it.toString()) }
    }

    private fun applySecureWindowFlag() {
        // The secure screen setting is read only at view creation; a change in storage takes
        // effect the next time the view is created.
        if (TermiusStorage.getInstance().isSecureScreenEnabled()) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun clearSecureWindowFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(v, insets)
        }
    }

    /**
     * Top padding comes from the status bar and bottom padding from the navigation bar, while left
     * and right padding stay as they were. The insets are returned unconsumed, so child views
     * still receive them.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

        v.setPadding(
            v.paddingLeft,
            statusBarsInsets.top,
            v.paddingRight,
            navigationBarInsets.bottom
        )

        return insets
    }
}
