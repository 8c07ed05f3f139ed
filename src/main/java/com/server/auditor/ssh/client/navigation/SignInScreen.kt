/*
 * Puts the sign-in chooser on screen and wires it both ways. Each button forwards its click to
 * SignInChooserPresenter. The presenter answers through the SignInChooserView methods here, which
 * navigate, launch the Google or Apple sign-in activity, show or hide a progress dialog, or show a
 * snackbar. The presenter is built from the login flow's navigation arguments. Results of the two
 * outside sign-ins come back through activity-result launchers and go straight to the presenter.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.utils.SnackBarBuilder
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.loginregistration.LoginRegistrationFragmentDirections
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.navigation.auth.AppleSsoWebViewActivity
import com.server.auditor.ssh.client.presenters.account.SignInChooserPresenter
import databinding.SignInChooserBinding
import dialogs.ProgressDialogBuilder
import extensions.launchOnMain
import inappmessage.SignUpListener
import kotlinx.coroutines.CoroutineScope
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.LoginFlowArgs
import yb.SignInChooserView

/**
 * The sign-in chooser (the login graph's signInChooserScreen): Google, Apple, email or enterprise
 * single sign-on, or on to sign up. Its arguments are the login flow's.
 */
class SignInScreen : MvpAppCompatFragment(), SignInChooserView {

    /**
     * navArgs reads the fragment's arguments lazily, on first access, which is when the presenter
     * factory below runs.
     */
    private val args: LoginFlowArgs by navArgs()

    private val presenter by moxyPresenter {
        SignInChooserPresenter(args.featureType, args.needSyncKeysAndPasswords, args.needCreateTrialAccount)
    }

    /**
     * _binding is set only between onCreateView and onDestroyView, and binding throws
     * IllegalStateException outside that span, so any code that reads it must run while the view
     * exists.
     */
    private var _binding: SignInChooserBinding? = null
    private val binding get() = _binding ?: throw IllegalStateException()

    private var signUpListener: SignUpListener? = null
    /**
     * Both stay null until initView runs; until then startGoogleSignIn and handleGoogleSignInData
     * do nothing, because they go through these nullable fields.
     */
    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * Built on first use, since it needs a context; onDestroyView hides it so it does not stay
     * over the next screen.
     */
    private val progressDialog by lazy {
        ProgressDialogBuilder(requireContext()).setMessage(R.string.processing_continuation_title).create()
    }

    /**
     * Registered as a field, at construction, because registerForActivityResult must be called
     * before the fragment starts. The result data, even when null, goes to the presenter whatever
     * the result code is.
     */
    private val googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        presenter.onSignOnWithGoogleDataReceived(result.data)
    }

    /** The result codes of AppleSsoWebViewActivity, as the sign-up chooser reads them. */
    private val appleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val token = result.data?.getStringExtra("apple_sso_firebase_token_key")
        val email = result.data?.getStringExtra("apple_sso_email_key")
        // Success is tested first and needs result code 1 plus a non-blank token and email. For
        // example, code 1 with a blank email falls to the last branch, the cannot-get-user-info
        // error, as does any code other than 1, -1 or 0.
        when {
            result.resultCode == 1 && !token.isNullOrBlank() && !email.isNullOrBlank() -> presenter.onAppleAuthSuccess(token, email)
            result.resultCode == -1 -> presenter.onAppleAuthFailed(getString(R.string.apple_sso_wrong_request_id))
            result.resultCode == 0 -> presenter.onAppleAuthFailed(getString(R.string.apple_sso_was_canceled_error_message))
            else -> presenter.onAppleAuthFailed(getString(R.string.apple_sso_cannot_get_user_info_error_message))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SignInChooserBinding.inflate(inflater, container, false)
        // Bound to viewLifecycleOwner, so the callback goes away with the view and a recreated
        // view does not add a second one; back goes to the presenter, like the toolbar's back
        // button.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { presenter.onBackButtonPressed() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideProgress()
        _binding = null
    }

    override fun initView() = ui {
        signUpListener = SignUpListener(requireActivity(), presenter).apply {
            signOutFirebase()
            googleSignInClient = getGoogleSignInClient()
        }
        with(binding) {
            toolbarLayout.backButton.setOnClickListener { presenter.onBackButtonPressed() }
            continueWithGoogleButton.setOnClickListener { presenter.onContinueWithGoogleButtonClicked() }
            continueWithAppleButton.setOnClickListener { presenter.onContinueWithAppleButtonClicked() }
            continueWithEmailButton.setOnClickListener { presenter.onContinueWithEmailButtonClicked() }
            continueWithEnterpriseButton.setOnClickListener { presenter.onContinueWithEnterpriseButtonClicked() }
            signUpButton.setOnClickListener { presenter.onSignUpButtonClicked() }
        }
    }

    override fun navigateBack() = ui {
        // popBackStack returns false when this is the graph's first screen, so back then finishes
        // the hosting activity.
        if (!findNavController().popBackStack()) requireActivity().finish()
    }

    override fun navigateToSignUp(mode: Int, allowSignUp: Boolean, isEnterprise: Boolean) = navigate(
        LoginRegistrationFragmentDirections.actionSignInChooserScreenToSignUpChooserScreen(mode, allowSignUp, isEnterprise)
    )

    override fun handleGoogleAuthSuccess() = Unit

    /**
     * A single sign-on success only shows the progress dialog; hideProgress or onDestroyView takes
     * it down.
     */
    override fun handleSingleSignOnAuthSuccess() = showProgress()

    override fun showProgress() = ui {
        // The isShowing checks let showProgress and hideProgress be called more than once; a
        // second call does nothing.
        if (!progressDialog.isShowing) progressDialog.show()
    }

    override fun hideProgress() = ui {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    /**
     * Errors, Firebase warnings and warnings all show the same long error snackbar.
     */
    override fun showError(message: String) = showSnackBar(message)

    override fun showNetworkError() = showSnackBar(getString(R.string.toast_internet_available))

    override fun showFirebaseWarning(message: String) = showSnackBar(message)

    override fun showWarning(message: String) = showSnackBar(message)

    override fun showAuthCanceled() = Unit

    override fun navigateToEmailSignIn() =
        navigate(LoginRegistrationFragmentDirections.actionSignInChooserScreenToSignInEnterEmailScreen())

    override fun navigateToEnterpriseSignIn() =
        navigate(LoginRegistrationFragmentDirections.actionSignInChooserScreenToEnterpriseSingleSignOnEnterEmailScreen())

    override fun startGoogleSignIn() = ui {
        googleSignInClient?.let { googleSignInLauncher.launch(it.signInIntent) }
    }

    override fun startAppleSignIn() = ui {
        // The web view activity's answer comes back through appleSignInLauncher above.
        appleSignInLauncher.launch(Intent(requireActivity(), AppleSsoWebViewActivity::class.java))
    }

    override fun navigateToLinkedSignIn(
        mode: Int,
        authentication: FirebaseSingleSignOnAuthentication,
        isEnterprise: Boolean,
        allowSignUp: Boolean
    ) = navigate(
        LoginRegistrationFragmentDirections.actionSignInChooserScreenToSetupPasswordToSignUpScreen(mode, authentication, isEnterprise, allowSignUp)
    )

    override fun navigateToLinkAccount(authentication: FirebaseSingleSignOnAuthentication) =
        navigate(LoginRegistrationFragmentDirections.actionSignInChooserScreenToUnlockYourTermiusVaultScreen(authentication))

    override fun handleGoogleSignInData(data: Intent?) = ui {
        signUpListener?.processGoogleSignOnIntent(data)
    }

    /**
     * Navigation also goes through ui, so each move the presenter asks for runs on the main
     * thread.
     */
    private fun navigate(directions: androidx.navigation.NavDirections) = ui {
        findNavController().navigate(directions)
    }

    /** Runs [block] on the main thread while this screen is alive. */
    private fun ui(block: suspend CoroutineScope.() -> Unit) {
        launchOnMain(this, block)
    }

    private fun showSnackBar(message: String) = ui {
        // view is null once the view is destroyed, and the snackbar is then dropped.
        view?.let { SnackBarBuilder.error(it.context, it, message, Snackbar.LENGTH_LONG).show() }
    }
}
