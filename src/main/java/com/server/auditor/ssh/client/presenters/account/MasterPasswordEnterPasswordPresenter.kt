package com.server.auditor.ssh.client.presenters.account

import android.text.Editable
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import connectivity.asyncOnlineChecker
import analytics.ConfigManager
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import encoding.HexUtils
import login.LegacyLoginInteractor
import login.ResetPasswordInteractor
import keygen.KeyGenerationInteractor
import app.sync.BulkAccountSyncHandler
import validation.PasswordValidator
import views.MasterPasswordEnterPasswordView
import session.SessionInitializer
import auth.KeyStorage
import auth.LoginApi
import auth.ResetPasswordApi
import http.ApiHeaders
import services.AccountApi
import services.AnalyticsTracker
import services.ApiClient
import services.KeyValueRepository
import device.MobileDeviceStorage
import database.DbAdapters

class MasterPasswordEnterPasswordPresenter(
    private val authenticationModel: AuthenticationModel
) : MvpPresenter<MasterPasswordEnterPasswordView>(),
    ResetPasswordInteractor.Listener,
    KeyGenerationInteractor.Listener,
    LegacyLoginInteractor.LegacyLoginListener {

    private val keyChecker = PasswordValidator()
    private val termiusStorage = TermiusStorage.getInstance()
    private val avoAnalytics = ConfigManager.getInstance()
    /**
     * One adapter bundle, handed to loginInteractor, with its database work on Dispatchers.IO.
     */
    private val dbAdapters = with(AppComponents.getInstance()) {
        DbAdapters(
            ioDispatcher = Dispatchers.IO,
            groupDBAdapter = groupDBAdapter,
            hostDBAdapter = hostDBAdapter,
            knownHostsDBAdapter = knownHostsDBAdapter,
            pfDBAdapter = pfRulesDBAdapter,
            sshConfigDBAdapter = sshConfigDBAdapter,
            identityDBAdapter = identityDBAdapter,
            sshKeyDBAdapter = sshKeyDBAdapter,
            tagDBAdapter = tagDBAdapter,
            tagHostDBAdapter = tagHostDBAdapter,
            telnetDBAdapter = telnetConfigDBAdapter,
            lastConnectionDBAdapter = lastConnectionDBAdapter,
        )
    }
    /**
     * Its callbacks come back to this presenter, and each one relaunches on presenterScope before
     * touching viewState.
     */
    private val loginInteractor = LegacyLoginInteractor(
        apiHeaders = ApiHeaders(),
        loginApi = with(AppComponents2.instance) {
            LoginApi(
                apiKeyProvider = apiKeyProvider,
                fixedExecutor = fixedExecutor,
                gson = jsonConverter
            )
        },
        dbAdapters = dbAdapters,
        apiClient = ApiClient(),
        accountApi = AccountApi(),
        mobileDeviceStorage = MobileDeviceStorage(
            mobileDeviceHelper = MobileDeviceHelper(),
            keyValueStorage = termiusStorage.keyValueStorage
        ),
        keyValueRepository = KeyValueRepository(
            keyValueStorage = termiusStorage.keyValueStorage,
            sessionStateStorage = termiusStorage
        ),
        analyticsTracker = AnalyticsTracker(
            analyticsUtils = avoAnalytics,
            dispatcher = Dispatchers.Main
        ),
        listener = this
    )

    private val resetPasswordInteractor = ResetPasswordInteractor(
        ResetPasswordApi(
            AppComponents2.instance.apiKeyProvider,
            AppComponents2.instance.fixedExecutor
        ),
        this
    )

    private val keyGenerationInteractor = KeyGenerationInteractor(termiusStorage.keyValueStorage, this)

    private val syncConfig = BulkAccountSyncHandler(termiusStorage)

    private val sessionInitializer = SessionInitializer(SessionManager.getInstance())

    private val keyStorage = KeyStorage(termiusStorage)
    /**
     * Stays empty until the first edit.
     */
    private var masterPassword = ByteArray(0)

    /**
     * In Moxy this runs once per presenter, not on every view reattach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setupViews()
        viewState.showKeyboard()
    }

    // Turns the typed password into hex-encoded bytes, wiping every intermediate buffer.
    private fun encodePassword(editable: Editable?): ByteArray {
        return if (editable != null && !editable.isBlank()) {
            val chars = CharArray(editable.length)
            editable.getChars(0, editable.length, chars, 0)
            val bytes = HexUtils.charsToBytes(chars)
            chars.fill('\u0000')
            // The hex form has two chars per byte, so a 3-byte input becomes 6 hex chars and 6
            // returned bytes.
            val hexChars = HexUtils.bytesToHexChars(bytes)
            bytes.fill(0)
            val hexBytes = HexUtils.charsToBytes(hexChars)
            hexChars.fill('\u0000')
            hexBytes
        } else {
            ByteArray(0)
        }
    }

    private fun hasNoEncryptedKeys(): Boolean {
        val validators = listOf(
            keyChecker.validate(masterPassword)
        )
        // True only when every result is valid; with one validator this equals that result's
        // isValid().
        return !validators.any { !it.isValid() }
    }

    private fun startLoginFlow() {
        viewState.clearErrors()
        viewState.showProgress()
        loginInteractor.login(
            authenticationModel = authenticationModel,
            masterPassword = masterPassword
        )
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.hideKeyboard()
            viewState.hideContent()
            wipePassword()
        }
    }

    fun onPasswordChanged(editable: Editable?) {
        presenterScope.launch {
            viewState.setErrorMessage(null)
            // Re-encoded on each edit, so the unlock state and a later login use the latest text.
            masterPassword = encodePassword(editable)
            viewState.setUnlockEnabled(hasNoEncryptedKeys())
        }
    }

    fun onUnlockButtonClicked() {
        presenterScope.launch {
            // The online check comes first. Offline, only a network error shows and no progress
            // starts.
            asyncOnlineChecker { online ->
                if (online) {
                    startLoginFlow()
                } else {
                    viewState.showNetworkError()
                }
            }
        }
    }

    fun onForgotPasswordButtonClicked() {
        presenterScope.launch {
            viewState.showResetPassword(
                email = when (val model = authenticationModel) {
                    is EmailAuthentication -> model.email
                    is FirebaseSingleSignOnAuthentication -> model.email
                    is EnterpriseSingleSignOnAuthentication -> model.email
                }
            )
        }
    }

    fun onResetPasswordSubmit(email: String) {
        presenterScope.launch {
            viewState.showProgress()
            resetPasswordInteractor.resetPassword(email)
        }
    }

    /**
     * Zeroes in place, so every holder of this same array sees zeros.
     */
    private fun wipePassword() {
        Arrays.fill(masterPassword, 0.toByte())
    }

    override fun onDestroy() {
        super.onDestroy()
        viewState.hideContent()
        wipePassword()
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            // Only a plain login applies the bulk account response before saving the key. The team
            // and 2FA paths skip it.
            syncConfig.handleBulkAccountResponse(authResponseModel.bulkAccountResponse)
            persistApiKey(authResponseModel)
        }
    }

    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            persistApiKey(authResponseModel)
        }
    }

    private suspend fun persistApiKey(authResponseModel: AuthResponseModel) {
        // A copy, so a later wipePassword on the field does not zero the bytes passed to
        // saveApiKey.
        val masterPwd = masterPassword.clone()
        val apiKey = authResponseModel.apiKey
        // Prefers the account email from the response and falls back to the email the user signed
        // in with.
        val email = authResponseModel.bulkAccountResponse.account?.email ?: when (val model = authenticationModel) {
            is EmailAuthentication -> model.email
            is FirebaseSingleSignOnAuthentication -> model.email
            is EnterpriseSingleSignOnAuthentication -> model.email
        }

        // Any missing piece ends in the same generic failure as a rejected login.
        if (apiKey == null || masterPwd.isEmpty() || email.isBlank() || authResponseModel.bulkAccountResponse.account == null) {
            onLoginFailed()
            return
        }

        TermiusApplication.setSyncInProgress(false)

        keyGenerationInteractor.saveApiKey(
            apiKey = apiKey,
            email = email,
            masterPassword = masterPwd
        )
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError()
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.hideProgress()
            // A one-time code is offered only for email sign-in. Both single sign-on variants get
            // the generic error.
            when (authenticationModel) {
                is EmailAuthentication -> {
                    viewState.showOtpRequired(
                        authenticationModel = authenticationModel,
                        masterPassword = masterPassword.toString(Charsets.UTF_8)
                    )
                }

                is FirebaseSingleSignOnAuthentication,
                is EnterpriseSingleSignOnAuthentication -> {
                    viewState.showError()
                }
            }
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError()
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setErrorMessage(error.toString())
        }
    }

    /**
     * The code may be null and is passed on to the view unchanged.
     */
    override fun onAuthIsBlocked(error: Int?) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showAuthBlocked(error)
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError()
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError()
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.setErrorMessage(message)
            viewState.hideProgress()
            avoAnalytics.trackLoginError("Invalid username/password")
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setErrorMessage(details)
            avoAnalytics.trackLoginError(details)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setErrorMessage(message)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUserScheduledToDelete(message)
        }
    }

    override fun onTeamSSORequired() {
        presenterScope.launch {
            // Stored keys are cleared before the user is sent to team SSO.
            keyStorage.clearKeys()
            viewState.hideProgress()
            viewState.showTeamSsoRequired()
        }
    }

    override fun onResetPasswordSuccess() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showResetPasswordSuccess()
        }
    }

    override fun onResetPasswordFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showResetPasswordError(error)
        }
    }

    override fun onResetPasswordError(e: Exception) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError()
        }
    }

    override fun onResetPasswordNetworkError(e: Exception) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    /**
     * Resetting the session flag and the sync token before startProfileAndBulkSync makes the sync
     * start without the previous token.
     */
    override fun onKeysGenerated() {
        presenterScope.launch {
            viewState.hideProgress()
            wipePassword()
            sessionInitializer.initialize()
            termiusStorage.setSessionActive(false)
            termiusStorage.setSyncToken(null)
            AppComponents.getInstance().syncManager.startProfileAndBulkSync()

            viewState.hideContent()
            wipePassword()
            viewState.navigateToNext()
        }
    }

    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.setErrorMessage(message)
        }
    }

    /**
     * The interactor supplies the credentials for the legacy retry, and the result comes back
     * through the same callbacks.
     */
    override fun onLegacyLoginRequired(credentials: LegacyLoginInteractor.Credentials) {
        presenterScope.launch {
            loginInteractor.loginLegacy(credentials)
        }
    }

    /**
     * After a successful second factor, the result goes through persistApiKey, so the same checks
     * and the key save apply as in a normal login.
     */
    fun onMasterPasswordRequireTwoFactorCodeSuccess(login2faAuthResponseModel: Login2faAuthResponseModel) {
        presenterScope.launch {
            viewState.showProgress()
            persistApiKey(login2faAuthResponseModel.authResponseModel)
        }
    }
}
