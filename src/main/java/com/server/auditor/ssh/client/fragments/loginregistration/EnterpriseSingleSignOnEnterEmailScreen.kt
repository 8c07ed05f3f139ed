/*
 * A fragment that runs the enterprise single sign-on as a chain of SsoInteractor requests and
 * callbacks. Continue validates the trimmed email and requests an auth URL. A successful URL
 * launches EnterpriseSsoWebViewActivity. An OK result from it with a non-empty one_token extra
 * leads to a domain token request. The token and the email become an
 * EnterpriseSingleSignOnAuthentication, which is passed to the vault-unlock screen. Each failure
 * callback ends in a snackbar, except an invalid email domain, which sets an error on the email
 * field.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ui.binding.SsoEnterEmailBinding
import app.utils.SnackBarBuilder
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import com.server.auditor.ssh.client.navigation.auth.EnterpriseSsoWebViewActivity
import extensions.launchOnMain
import ng.SsoAuthUrlSource
import ng.SsoTokenSource
import se.EmailValidator
import te.SsoInteractor
import utils.formatAsMmSs

/**
 * The sign-in's enterprise single sign-on step: the email's enterprise identity provider signs the
 * user in (its web login), and the domain token it leads to goes on to unlock the account's vault.
 */
class EnterpriseSingleSignOnEnterEmailScreen : Fragment(), SsoInteractor.SsoCheckCallback {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: SsoEnterEmailBinding? = null
    /**
     * Set on each Continue tap and again from the field when the web login returns, then read when
     * the domain token arrives.
     */
    private var email = ""

    /**
     * Built when the fragment object is constructed, with this fragment as the callback. Callbacks
     * can therefore arrive after the view is gone, which is why showError and
     * onInvalidEmailDomainSsoAuthUrl go through nullable view and binding.
     */
    private val ssoInteractor = AppComponents2.instance.let {
        SsoInteractor(
            SsoTokenSource(it.apiKeyProvider, it.fixedExecutor, it.jsonConverter),
            SsoAuthUrlSource(it.apiKeyProvider, it.fixedExecutor, it.jsonConverter),
            this
        )
    }

    /**
     * Registered in a property initializer, because registerForActivityResult must be called
     * before the fragment is created.
     */
    private val webLoginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val oneToken = result.data?.getStringExtra("one_token")
        // A cancelled web login, or one that returns a missing or empty one_token, is dropped
        // without any message.
        if (result.resultCode == Activity.RESULT_OK && !oneToken.isNullOrEmpty()) {
            email = binding!!.emailEditText.text.toString().trim() // the field keeps it, also on a screen made again (a turn)
            launchOnMain(this) { ssoInteractor.fetchSsoDomainToken(oneToken) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SsoEnterEmailBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.actionBar.backButton.setOnClickListener { findNavController().popBackStack() }
        binding.continueButton.setOnClickListener {
            email = binding.emailEditText.text.toString().trim()
            val validation = EmailValidator().validate(email)
            binding.emailInputLayout.error = validation.message
            // The auth URL is requested only for a valid email; an invalid one stops at the field
            // error set just above.
            if (validation.isValid) launchOnMain(this) { ssoInteractor.requestSsoAuthUrl(email) }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so the fragment does not hold the destroyed view tree until it is
        // recreated.
        binding = null
    }

    private fun showError(message: String) {
        // Nothing is shown when the fragment has no view.
        view?.let { SnackBarBuilder.error(it.context, it, message, Snackbar.LENGTH_LONG).show() }
    }

    override fun onSuccessDomainSsoAuthUrl(url: String) {
        // The web activity receives the URL under auth_url, and its result comes back through
        // webLoginLauncher.
        webLoginLauncher.launch(Intent(requireContext(), EnterpriseSsoWebViewActivity::class.java).putExtra("auth_url", url))
    }

    override fun onFailedDomainSsoAuthUrl(error: String) = showError(error)

    override fun onInvalidEmailDomainSsoAuthUrl(error: String) {
        // A domain the server rejects shows on the field, in the same place as a local validation
        // error.
        binding?.emailInputLayout?.error = error
    }

    override fun onUnexpectedErrorDomainSsoAuthUrl() = showError(getString(R.string.login_registration_unexpected_error))

    override fun onNetworkExceptionDomainSsoAuthUrl() = showError(getString(R.string.toast_internet_available))

    override fun onThrottledErrorDomainSsoAuthUrl(timeRemaining: Int) =
        showError(getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, timeRemaining.formatAsMmSs()))

    override fun onSuccessSsoDomainToken(token: String) {
        // Pairs the token with the stored email; the vault-unlock screen receives both in one
        // model under authenticationModel.
        findNavController().navigate(
            loginAction(
                R.id.action_enterpriseSingleSignOnEnterEmailScreen_to_unlockYourTermiusVaultScreen,
                "authenticationModel" to EnterpriseSingleSignOnAuthentication(email, token)
            )
        )
    }

    override fun onFailedSsoDomainToken(error: String) = showError(error)

    /**
     * These two success callbacks still end in an error snackbar, for a user who is not migrated
     * and a user who does not exist.
     */
    override fun onSuccessSsoDomainTokenNotMigrated() = showError(getString(R.string.enterprise_user_not_migrated))

    override fun onSuccessSsoDomainTokenNotExists() = showError(getString(R.string.enterprise_user_not_exist))

    override fun onUnexpectedErrorSsoDomainToken() = showError(getString(R.string.login_registration_unexpected_error))

    override fun onNetworkExceptionSsoDomainToken() = showError(getString(R.string.toast_internet_available))
}
