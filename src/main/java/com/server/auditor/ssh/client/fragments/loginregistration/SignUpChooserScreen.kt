/*
 * Runs the sign-up chooser screen as a passive view for a Moxy presenter. Button taps, link taps,
 * back presses and activity results all go to the presenter. The presenter answers through the
 * view interface methods below, which navigate, show snackbars or the progress dialog, or launch
 * Google and Apple sign-in. Most of those methods wrap their work in launchOnMain. initViews must
 * run first, because openGoogleAuth, handleGoogleSignInData and resetState act through the
 * listener and Google client that it creates, and do nothing while those are null.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.navigation.auth.AppleSsoWebViewActivity
import com.server.auditor.ssh.client.presenters.account.SignUpChooserPresenter
import extensions.launchOnMain
import databinding.SignUpChooserBinding
import dialogs.ProgressDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.LoginFlowArgs
import inappmessage.SignUpListener
import app.utils.SnackBarBuilder
import utils.SpannableHelper
import utils.formatAsMmSs
import app.utils.getMaterialColorAttr
import views.SignUpChooserView

/**
 * Each view method is called by the presenter and only changes the UI or navigates; the sign-in
 * decisions stay in the presenter.
 */
class SignUpChooserScreen : MvpAppCompatFragment(), SignUpChooserView {

    private var _binding: SignUpChooserBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; any access outside that window throws
     * IllegalStateException.
     */
    private val binding: SignUpChooserBinding get() = _binding ?: throw IllegalStateException()

    /**
     * Assigned in onAttach and removed in onDetach, so this is set for the whole time the fragment
     * is attached.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Both stay null until initSignUpListener runs, so callers use safe calls and quietly do
     * nothing before that.
     */
    private var signUpListener: SignUpListener? = null
    private var googleSignInClient: GoogleSignInClient? = null

    private val args: LoginFlowArgs by navArgs()

    /**
     * The presenter is built from the navigation arguments, so the feature type and the two sync
     * and trial flags come from whoever navigated here.
     */
    private val presenter by moxyPresenter {
        SignUpChooserPresenter(
            args.featureType,
            args.needSyncKeysAndPasswords,
            args.needCreateTrialAccount,
        )
    }

    /**
     * Lazy, so requireContext is only called the first time a method reads the dialog.
     */
    private val progressDialog by lazy {
        ProgressDialogBuilder(requireContext(), false)
            .setMessage(R.string.processing_continuation_title)
            .create()
    }

    /**
     * Registered as a field initializer, which meets the rule that launchers are registered before
     * the fragment starts. The result code is ignored and the possibly null data Intent goes
     * straight to the presenter.
     */
    private val googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        presenter.onSignOnWithGoogleDataReceived(result.data)
    }

    /**
     * A code of -3 or -2 and a success without usable extras produce the same error message. Any
     * code not listed here is dropped without calling the presenter.
     */
    private val appleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // Result codes set by AppleSsoWebViewActivity
        when (result.resultCode) {
            -3, -2 -> {
                presenter.onAppleAuthFailed(getString(R.string.apple_sso_cannot_get_user_info_error_message))
            }
            -1 -> {
                presenter.onAppleAuthFailed(getString(R.string.apple_sso_wrong_request_id))
            }
            0 -> {
                presenter.onAppleAuthFailed(getString(R.string.apple_sso_was_canceled_error_message))
            }
            1 -> {
                val token = result.data?.getStringExtra("apple_sso_firebase_token_key")
                val email = result.data?.getStringExtra("apple_sso_email_key")
                // Both extras must be non-blank. For example, a present token with an empty email
                // is reported as a failure, not a success.
                if (!token.isNullOrBlank() && !email.isNullOrBlank()) {
                    presenter.onAppleAuthSuccess(token, email)
                } else {
                    presenter.onAppleAuthFailed(getString(R.string.apple_sso_cannot_get_user_info_error_message))
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Bound to this fragment as lifecycle owner, so the system back button reaches the same
        // presenter method as the toolbar back button.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this@SignUpChooserScreen) {
            presenter.onBackButtonPressed()
        }.apply {
            isEnabled = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = SignUpChooserBinding.inflate(inflater, container, false)

        setupWindowInsetsListener()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onDetach() {
        onBackPressedCallback.remove()
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        super.onDetach()
    }

    private fun setupWindowInsetsListener() {
        // The root is padded at the top by the system bar inset and at the bottom by the keyboard
        // inset. For example, a 700px keyboard gives 700px of bottom padding, and closing it sets
        // that padding back to 0. The insets are returned unconsumed, so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val statusBarTopInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val keyboardBottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom

            view.updatePadding(top = statusBarTopInset, bottom = keyboardBottomInset)
            windowInsets
        }
    }

    private fun setupClickListeners() {
        with(binding) {
            toolbarLayout.backButton.setOnClickListener {
                presenter.onBackButtonPressed()
            }

            signInButton.setOnClickListener {
                presenter.onSignInButtonClicked()
            }

            continueWithGoogleButton.setOnClickListener {
                presenter.onContinueWithGoogleButtonClicked()
            }

            continueWithAppleButton.setOnClickListener {
                presenter.onContinueWithAppleButtonClicked()
            }

            continueWithEmailButton.setOnClickListener {
                presenter.onContinueWithEmailButtonClicked()
            }

            skipOnboardingButton.setOnClickListener {
                presenter.onSkipOnboardingButtonClicked()
            }
        }
    }

    /**
     * Signs out of Firebase and the Google client before any sign-in attempt, so both start
     * without a signed-in account. The client kept here is the one openGoogleAuth launches later.
     */
    private fun initSignUpListener() {
        signUpListener = SignUpListener(requireActivity(), presenter)
        signUpListener?.apply {
            signOutFirebase()
            googleSignInClient = getGoogleSignInClient()
            googleSignInClient?.signOut()
        }
    }

    /**
     * Spans are applied twice, first to the terms phrase and then to the privacy phrase of the
     * same builder, so the final text carries both links. LinkMovementMethod is needed for the
     * ClickableSpans to receive taps.
     */
    private fun setupTermsAndPrivacyText() {
        val btnPrimaryColor = requireContext().getMaterialColorAttr(R.attr.colorPrimary)

        with(binding.termsAndPolicy) {
            movementMethod = LinkMovementMethod.getInstance()
            val termsText = SpannableHelper.applySpans(
                SpannableStringBuilder(getString(R.string.sign_in_terms_and_policy)),
                getString(R.string.terms_of_service),
                UnderlineSpan(), StyleSpan(Typeface.BOLD), ForegroundColorSpan(btnPrimaryColor),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        presenter.onTermsOfServiceLinkClicked()
                    }
                }
            )
            text = SpannableHelper.applySpans(
                termsText,
                getString(R.string.privacy_policy),
                UnderlineSpan(), StyleSpan(Typeface.BOLD), ForegroundColorSpan(btnPrimaryColor),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        presenter.onPrivacyPolicyLinkClicked()
                    }
                }
            )
        }
    }

    private fun openWebPage(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Checks that some app can handle the VIEW intent. If none can, a dialog shows the raw URL
        // so the user can still see it.
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun showLinkScreen(firebaseSingleSignOnAuthentication: FirebaseSingleSignOnAuthentication) {
        launchOnMain {
            val action = SignUpChooserScreenDirections.actionSignUpChooserScreenToSingleSignOnSignIn(firebaseSingleSignOnAuthentication)
            findNavController().navigate(action)
        }
    }

    override fun navigateToNextScreen(
        flowType: Int,
        firebaseSingleSignOnAuthentication: FirebaseSingleSignOnAuthentication,
        isOnboarding: Boolean,
        isLoginFlow: Boolean
    ) {
        launchOnMain {
            val action = SignUpChooserScreenDirections
                .actionSignUpChooserScreenToSingleSignOnSignUp(
                    flowType,
                    firebaseSingleSignOnAuthentication,
                    isOnboarding,
                    isLoginFlow
                )
            findNavController().navigate(action)
        }
    }

    override fun showAuthWarning(message: String) {
        launchOnMain {
            // If the view is already gone by the time the block runs, no snackbar is shown.
            view?.let {
                SnackBarBuilder
                    .info(it.context, it, message, 0)
                    .show()
            }
        }
    }

    override fun showError(error: String) {
        launchOnMain {
            view?.let {
                SnackBarBuilder
                    .error(it.context, it, error, 0)
                    .show()
            }
        }
    }

    override fun openSignIn(flowType: Int, isLoginFlow: Boolean, isOnboarding: Boolean) {
        launchOnMain {
            val action = SignUpChooserScreenDirections.actionSignUpChooserScreenToSignInChooser(flowType, isLoginFlow, isOnboarding)
            findNavController().navigate(action)
        }
    }

    /**
     * Only Firebase is signed out here; makeGoogleClientSignedOut handles the Google client.
     */
    override fun resetState() {
        launchOnMain {
            signUpListener?.signOutFirebase()
        }
    }

    fun makeGoogleClientSignedOut() {
        launchOnMain {
            googleSignInClient?.signOut()
        }
    }

    override fun openAppleAuth() {
        launchOnMain {
            // The Apple result comes back through appleSignInLauncher, which turns the result code
            // into a presenter success or failure call.
            val intent = Intent(requireActivity(), AppleSsoWebViewActivity::class.java)
            appleSignInLauncher.launch(intent)
        }
    }

    override fun openEmailSignUp(flowType: Int, isOnboarding: Boolean, isLoginFlow: Boolean) {
        launchOnMain {
            val action = SignUpChooserScreenDirections.actionSignUpChooserScreenToSignUpEnterEmail(flowType, isOnboarding, isLoginFlow)
            findNavController().navigate(action)
        }
    }

    /**
     * The order matters: the listener and Google client exist before the text and buttons that can
     * trigger sign-in are set up.
     */
    override fun initViews() {
        launchOnMain {
            initSignUpListener()

            setupTermsAndPrivacyText()

            setupClickListeners()
        }
    }

    override fun goBack() {
        launchOnMain {
            // popBackStack returns false when nothing is left to pop, for example when this screen
            // is the start destination. In that case the whole activity is finished.
            if (!findNavController().popBackStack()) {
                finishOnboarding()
            }
        }
    }

    override fun finishOnboarding() {
        launchOnMain {
            requireActivity().finish()
        }
    }

    override fun setSkipButtonVisible(visible: Boolean) {
        launchOnMain {
            // GONE also removes the button's layout space, not just its drawing.
            binding.skipOnboardingButton.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun showProgress() {
        launchOnMain {
            // The check keeps a repeated showProgress call from showing the same dialog twice;
            // hideProgress uses the matching check.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun showNetworkError() {
        launchOnMain {
            // showErrorSnackBar does its own launchOnMain, so this nests a second launchOnMain.
            showError(getString(R.string.toast_internet_available))
        }
    }

    override fun hideProgress() {
        launchOnMain {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Not part of the view interface, so only code holding this fragment directly can call it.
     */
    fun showUnexpectedError() {
        launchOnMain {
            showError(getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun openGoogleAuth() {
        launchOnMain {
            // Does nothing while the client is null. Otherwise the picker result returns through
            // googleSignInLauncher to the presenter.
            googleSignInClient?.let {
                googleSignInLauncher.launch(it.signInIntent)
            }
        }
    }

    fun showThrottlingError(seconds: Int) {
        launchOnMain {
            // The seconds value is formatted by formatAsMmSs and placed into the throttling
            // message.
            showError(getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, seconds.formatAsMmSs()))
        }
    }

    override fun openPrivacyPolicy() {
        launchOnMain {
            openWebPage(getString(R.string.privacy_policy_site_url))
        }
    }

    override fun handleGoogleSignInData(intent: Intent?) {
        launchOnMain {
            // The Intent may be null, for example when the picker returned no data; it is passed
            // on unchanged.
            signUpListener?.processGoogleSignOnIntent(intent)
        }
    }

    override fun openTermsOfService() {
        launchOnMain {
            openWebPage(getString(R.string.terms_of_service_site_url))
        }
    }

    /**
     * Generic warnings use the same info snackbar as auth warnings.
     */
    override fun showWarning(message: String) = showAuthWarning(message)

    /**
     * Deliberately empty, so a cancelled sign-in shows no message.
     */
    override fun showAuthCanceled() = Unit

    /**
     * Deliberately empty; Google sign-in progress is not shown by this screen.
     */
    override fun showGoogleAuthProgress() = Unit
}
