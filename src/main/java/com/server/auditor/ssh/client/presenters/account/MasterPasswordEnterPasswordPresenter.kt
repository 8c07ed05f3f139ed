/*
 * Drives the master-password screen. It keeps the typed password as a byte array, enables unlock
 * when that array passes validation, and on unlock checks connectivity before handing the password
 * and authentication model to the login interactor. Outcomes come back through listener callbacks,
 * each of which launches on presenterScope to update the view. A successful login uploads keys
 * with a copy of the password, and once keys are generated it closes sessions, resets sync state,
 * starts a sync and finishes the screen. The password buffer is shared by all these paths and is
 * zero-filled on back, destroy and success.
 */
package com.server.auditor.ssh.client.presenters.account

import android.text.Editable
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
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
import app.utils.asyncOnlineChecker
import config.ConfigManager
import java.util.Arrays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import nc.HexUtils
import loginflow.LegacyLoginInteractor
import loginflow.PasswordResetInteractor
import authkeys.ReCaptchaInteractor
import app.sync.BulkAccountSyncHandler
import validation.PasswordValidator
import views.MasterPasswordEnterPasswordView
import sessions.SessionManagerWrapper
import auth.KeyStorage
import apihelpers.AnalyticsApiHelper
import apihelpers.ApiCallFactory
import apihelpers.ApiClient
import apihelpers.KeyValueDataSource
import com.server.auditor.ssh.client.app.AppServices
import deviceinfo.DeviceInfoStore
import repositories.ApiKeyRepository
import repositories.KeyRepository
import dbaccess.DbAdapters

class MasterPasswordEnterPasswordPresenter(
    private val authenticationModel: AuthenticationModel
) : MvpPresenter<MasterPasswordEnterPasswordView>(),
    PasswordResetInteractor.PasswordResetListener,
    ReCaptchaInteractor.ReCaptchaListener,
    LegacyLoginInteractor.LegacyLoginListener {

    /**
     * Its single check decides whether the unlock button is enabled after each edit.
     */
    private val keyChecker = PasswordValidator()
    private val termiusStorage = TermiusStorage.getInstance()
    private val avoAnalytics = ConfigManager.getInstance()
    /**
     * Bundles the local database adapters with the IO dispatcher so the login interactor can reach
     * stored data off the main thread.
     */
    private val dbAdapters = with(AppComponents.getInstance()) {
        DbAdapters(
            Dispatchers.IO,
            groupDBAdapter,
            hostDBAdapter,
            knownHostsDBAdapter,
            pfRulesDBAdapter,
            sshConfigDBAdapter,
            identityDBAdapter,
            sshKeyDBAdapter,
            tagDBAdapter,
            tagHostDBAdapter,
            telnetConfigDBAdapter,
            lastConnectionDBAdapter,
        )
    }
    /**
     * Passing listener = this routes every login outcome back into the override methods below,
     * including the legacy-login request.
     */
    private val loginInteractor = LegacyLoginInteractor(
        services = AppServices(),
        apiKeyRepository = with(AppComponents2.instance) {
            ApiKeyRepository(apiKeyProvider, fixedExecutor, jsonConverter)
        },
        dbAdapters = dbAdapters,
        apiClient = ApiClient(),
        apiCallFactory = ApiCallFactory(),
        deviceInfo = DeviceInfoStore(MobileDeviceHelper(), termiusStorage.keyValueStorage),
        authState = KeyValueDataSource(termiusStorage.keyValueStorage, termiusStorage),
        analytics = AnalyticsApiHelper(avoAnalytics, Dispatchers.Main),
        listener = this
    )

    /**
     * Reports through onResetPasswordSuccess, onResetPasswordFailed, onResetPasswordError and
     * onResetPasswordNetworkError.
     */
    private val resetPasswordInteractor = PasswordResetInteractor(
        KeyRepository(
            AppComponents2.instance.apiKeyProvider,
            AppComponents2.instance.fixedExecutor
        ),
        this
    )

    /**
     * uploadKeys reports back through onKeysGenerated or onKeyGenerationFail.
     */
    private val keyGenerationInteractor = ReCaptchaInteractor(termiusStorage.keyValueStorage, this)

    private val syncConfig = BulkAccountSyncHandler(termiusStorage)

    private val sessionInitializer = SessionManagerWrapper(SessionManager.getInstance())

    private val keyStorage = KeyStorage(termiusStorage)
    /**
     * Starts empty and is replaced on every edit; the current array is what login, key upload and
     * the two-factor hand-off read.
     */
    private var masterPassword = ByteArray(0)

    /**
     * Moxy calls this once for the presenter, not again when the view is recreated, so setup and
     * keyboard happen only on first attach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.showKeyboard()
    }

    // Turns the typed password into hex-encoded bytes, wiping every intermediate buffer.
    private fun encodePassword(editable: Editable?): ByteArray {
        // Null or blank input gives an empty array, which leaves nothing to validate or send.
        return if (editable != null && !editable.isBlank()) {
            val chars = CharArray(editable.length)
            editable.getChars(0, editable.length, chars, 0)
            // Each step zero-fills its source as soon as the next buffer exists, so only the final
            // byte array outlives the call.
            val bytes = HexUtils.toBytes(chars)
            chars.fill('\u0000')
            val hexChars = HexUtils.toHexChars(bytes)
            bytes.fill(0)
            val hexBytes = HexUtils.toBytes(hexChars)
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
        // True only when every result is valid; with the one validator here it is just that
        // validator's verdict.
        return !validators.any { !it.isValid }
    }

    private fun startLoginFlow() {
        // The old field error is cleared before progress shows, so a stale message never sits
        // under a new attempt.
        viewState.updatePasswordFieldError(null)
        viewState.showProgressDialog()
        // Returns nothing; success or failure arrives later through the listener callbacks.
        loginInteractor.login(
            authenticationModel = authenticationModel,
            password = masterPassword
        )
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.hideKeyboard()
            viewState.clearPasswordInputField()
            // Zero-fills in place, so the array keeps its length but no longer holds the password.
            wipePassword()
        }
    }

    fun onPasswordChanged(editable: Editable?) {
        presenterScope.launch {
            viewState.updatePasswordFieldError(null)
            // Each keystroke replaces the buffer with a fresh encoding of the whole field, not an
            // edit of the old one.
            masterPassword = encodePassword(editable)
            viewState.updateUnlockButtonState(hasNoEncryptedKeys())
        }
    }

    fun onUnlockButtonClicked() {
        presenterScope.launch {
            // When offline, the login interactor is never called and only the network error is
            // shown.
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
            // The when covers all three authentication kinds, so every model supplies an email to
            // prefill the dialog.
            viewState.showResetPasswordDialog(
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
            viewState.showProgressDialog()
            resetPasswordInteractor.resetPassword(email)
        }
    }

    private fun wipePassword() {
        Arrays.fill(masterPassword, 0.toByte())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is cleared before the bytes are wiped, so neither the view nor the presenter
        // keeps the password.
        viewState.clearPasswordInputField()
        wipePassword()
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            // The bulk account data is handled before the key is persisted; the
            // team-with-personal-data path skips this step.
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
        // The clone gives uploadKeys its own array, so zero-filling masterPassword afterwards does
        // not touch the copy.
        val masterPwd = masterPassword.clone()
        val apiKey = authResponseModel.apiKey
        // Prefers the email from the server's account record and falls back to the one from the
        // chosen authentication model.
        val email = authResponseModel.bulkAccountResponse.account?.email ?: when (val model = authenticationModel) {
            is EmailAuthentication -> model.email
            is FirebaseSingleSignOnAuthentication -> model.email
            is EnterpriseSingleSignOnAuthentication -> model.email
        }

        // Any missing piece routes to the same unexpected-error path as a failed login, and no
        // keys are uploaded.
        if (apiKey == null || masterPwd.isEmpty() || email.isBlank() || authResponseModel.bulkAccountResponse.account == null) {
            onLoginFailed()
            return
        }

        // The flag is cleared before key upload starts.
        termiusStorage.setSyncInProgress(false)

        // A null userId is sent as 0; the account itself was checked as non-null just above, so it
        // can be read here directly.
        keyGenerationInteractor.uploadKeys(
            apiKey = apiKey,
            email = email,
            userId = authResponseModel.bulkAccountResponse.account.userId ?: 0,
            masterPassword = masterPwd
        )
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // Only email sign-in can continue to two-factor verification; both single-sign-on
            // kinds end in the generic error.
            when (authenticationModel) {
                is EmailAuthentication -> {
                    viewState.navigateToTwoFactorVerificationScreen(
                        emailAuthentication = authenticationModel,
                        encodedPassword = masterPassword.toString(Charsets.UTF_8)
                    )
                }

                is FirebaseSingleSignOnAuthentication,
                is EnterpriseSingleSignOnAuthentication -> {
                    viewState.showUnexpectedError()
                }
            }
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // The error model's toString text is shown under the password field instead of a
            // dialog.
            viewState.updatePasswordFieldError(error.toString())
        }
    }

    override fun onAuthIsBlocked(error: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showLoginIsBlocked(error)
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.updatePasswordFieldError(message)
            viewState.hideProgressDialog()
            // Analytics gets a fixed label here rather than the server message, unlike
            // onLoginError, which forwards the details as they are.
            avoAnalytics.reportLoginError("Invalid username/password")
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updatePasswordFieldError(details)
            avoAnalytics.reportLoginError(details)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updatePasswordFieldError(message)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUserScheduledToDeleteDialog(message)
        }
    }

    override fun onTeamSSORequired() {
        presenterScope.launch {
            // Stored keys are cleared before navigating back, so the previous screen starts
            // without them.
            keyStorage.clearKeys()
            viewState.hideProgressDialog()
            viewState.navigateBack()
        }
    }

    override fun onResetPasswordSuccess() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showResetPasswordLinkSuccessfullySent()
        }
    }

    override fun onResetPasswordFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    override fun onResetPasswordError(e: Exception) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onResetPasswordNetworkError(e: Exception) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    override fun onKeysGenerated() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            // The password is wiped first, then sessions closed, the email-flow flag and last sync
            // time reset, and a profile and bulk sync started before the screen finishes.
            wipePassword()
            sessionInitializer.closeAllSessions()
            termiusStorage.setEmailFlowStarted(false)
            termiusStorage.setLastSyncTime(null)
            AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync()

            viewState.clearPasswordInputField()
            wipePassword()
            viewState.finishWithSuccess()
        }
    }

    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updatePasswordFieldError(message)
        }
    }

    /**
     * Retries through the same interactor, so its result returns through the same callbacks as a
     * normal login.
     */
    override fun onLegacyLoginRequired(credentials: LegacyLoginInteractor.LegacyLoginCredentials) {
        presenterScope.launch {
            loginInteractor.legacyLogin(credentials)
        }
    }

    /**
     * Resumes after two-factor verification by persisting the key with the current masterPassword,
     * showing progress until onKeysGenerated or a failure hides it.
     */
    fun onMasterPasswordRequireTwoFactorCodeSuccess(login2faAuthResponseModel: Login2faAuthResponseModel) {
        presenterScope.launch {
            viewState.showProgressDialog()
            persistApiKey(login2faAuthResponseModel.authResponseModel)
        }
    }
}
