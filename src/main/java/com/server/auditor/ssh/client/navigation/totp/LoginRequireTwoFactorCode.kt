/*
 * A two-factor code screen for the legacy sign-in: the continue button repeats the sign-in through
 * LegacyLoginInteractor with the stored email, the encoded password and the entered code. The
 * interactor reports back through the LegacyLoginListener overrides. Each override goes through
 * launchOnMain(this) before touching views or navigation. Success stores a
 * Login2faAuthResponseModel on the previous back stack entry and pops. Code and credential errors
 * go under the input field, and network or unexpected errors go to a snackbar.
 */
package com.server.auditor.ssh.client.navigation.totp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import apihelpers.AnalyticsApiHelper
import apihelpers.ApiCallFactory
import apihelpers.ApiClient
import apihelpers.KeyValueDataSource
import app.utils.SnackBarBuilder
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import config.ConfigManager
import databinding.LoginRequireTwoFactorCodeBinding
import dbaccess.DbAdapters
import deviceinfo.DeviceInfoStore
import extensions.launchOnMain
import kotlinx.coroutines.Dispatchers
import loginflow.LegacyLoginInteractor
import repositories.ApiKeyRepository

/**
 * The sign-in's two-factor code step: signs in again with the email, the encoded password and the
 * code, and hands the sign-in back to the unlock step under `loginRequireTwoFactorCodeResultKey`.
 * No grant-access sheet is shown over it.
 */
class LoginRequireTwoFactorCode : androidx.fragment.app.Fragment(), LegacyLoginInteractor.LegacyLoginListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks reach it through safe calls, so
     * a result that comes after the view is destroyed changes nothing.
     */
    private var binding: LoginRequireTwoFactorCodeBinding? = null

    /**
     * Built lazily on the first continue tap, with this fragment as the listener. The adapters and
     * helpers are created only when a sign-in is actually tried.
     */
    private val loginInteractor by lazy {
        val storage = TermiusStorage.getInstance()
        val components = AppComponents.getInstance()
        LegacyLoginInteractor(
            AppServices(),
            ApiKeyRepository(AppComponents2.instance.apiKeyProvider, AppComponents2.instance.fixedExecutor, AppComponents2.instance.jsonConverter),
            DbAdapters(
                Dispatchers.IO, components.groupDBAdapter, components.hostDBAdapter, components.knownHostsDBAdapter,
                components.pfRulesDBAdapter, components.sshConfigDBAdapter, components.identityDBAdapter, components.sshKeyDBAdapter,
                components.tagDBAdapter, components.tagHostDBAdapter, components.telnetConfigDBAdapter, components.lastConnectionDBAdapter
            ),
            ApiClient(),
            ApiCallFactory(),
            DeviceInfoStore(MobileDeviceHelper(), storage.keyValueStorage),
            KeyValueDataSource(storage.keyValueStorage, storage),
            AnalyticsApiHelper(ConfigManager.getInstance(), Dispatchers.Main),
            this
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LoginRequireTwoFactorCodeBinding.inflate(inflater, container, false)
        this.binding = binding
        // The toolbar's back pops without setting a result, so the previous screen receives
        // nothing under RESULT_KEY.
        binding.toolbarLayout.backButton.setOnClickListener { findNavController().popBackStack() }
        binding.continueButton.setOnClickListener {
            // Clears the last error before each try, so only the newest failure shows.
            binding.codeInputLayout.error = null
            val args = requireArguments()
            // The emailAuthentication argument must be present, because casting a missing one to
            // the non-null type throws. The code is trimmed, so " 123456 " is sent as "123456".
            loginInteractor.login(
                args.getSerializable("emailAuthentication") as EmailAuthentication,
                args.getString("encodedPassword").orEmpty().toByteArray(),
                binding.codeEditText.text.toString().trim()
            )
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The result is written to the previous entry before popping, because that entry is the one
     * left on top and reading the key. withPersonalData tells which success callback fired.
     */
    private fun handBack(authResponseModel: AuthResponseModel, withPersonalData: Boolean) = launchOnMain(this) {
        val navController = findNavController()
        navController.previousBackStackEntry?.savedStateHandle
            ?.set(RESULT_KEY, Login2faAuthResponseModel(authResponseModel, withPersonalData))
        navController.popBackStack()
    }

    private fun showCodeError(message: String) = launchOnMain(this) {
        binding?.codeInputLayout?.error = message
    }

    private fun showSnackBar(messageId: Int) = launchOnMain(this) {
        // No snackbar is shown once the view is gone.
        view?.let { SnackBarBuilder.error(it.context, it, getString(messageId), Snackbar.LENGTH_LONG).show() }
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        handBack(authResponseModel, false)
    }

    /**
     * Same hand-back as onLoggedIn, with the personal-data flag set to true.
     */
    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        handBack(authResponseModel, true)
    }

    override fun onLoginError(message: String) {
        showCodeError(message)
    }

    /**
     * Invalid credentials show under the code field, as a login error does.
     */
    override fun onSignInInvalidCredentials(message: String) {
        showCodeError(message)
    }

    /**
     * A network failure goes to a snackbar rather than the field, since it is not about the code.
     */
    override fun onLoginNetworkError() {
        showSnackBar(R.string.toast_internet_available)
    }

    override fun onSignInUnexpectedError() {
        showSnackBar(R.string.login_registration_unexpected_error)
    }

    private companion object {
        /**
         * The receiving screen must read this exact key from its saved state handle.
         */
        const val RESULT_KEY = "loginRequireTwoFactorCodeResultKey"
    }
}
