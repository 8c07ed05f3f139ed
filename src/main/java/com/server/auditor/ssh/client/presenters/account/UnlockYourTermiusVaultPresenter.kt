/*
 * Drives the vault unlock screen: it holds the typed master password as a byte array, validates
 * it, and, when the device is online, asks the login interactor to sign in with the current
 * authentication model. Results come back through listener callbacks on this presenter, because
 * the init block passes it as the listener to the login, key and password-reset interactors. Each
 * callback launches in presenterScope and updates the view state, usually pairing hideProgress
 * with an earlier showProgress. A successful login goes through handleAuthResponse, which records
 * user info and uploads keys; onKeysGenerated then stops the old sync service and sessions, starts
 * sync and closes the screen. The password buffer is zeroed on back, on destroy and after a
 * successful unlock.
 */
package com.server.auditor.ssh.client.presenters.account

import config.ConfigManager
import android.text.Editable
import apihelpers.AnalyticsApiHelper
import apihelpers.ApiCallFactory
import apihelpers.ApiClient
import apihelpers.KeyValueDataSource
import authkeys.ReCaptchaInteractor
import cloud.CloudSyncer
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
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import app.utils.asyncOnlineChecker
import dbaccess.DbAdapters
import deviceinfo.DeviceInfoStore
import errors.InputError
import nc.HexUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loginflow.LegacyLoginInteractor
import loginflow.PasswordResetInteractor
import moxy.MvpPresenter
import moxy.presenterScope
import repositories.ApiKeyRepository
import repositories.KeyRepository
import com.server.auditor.ssh.client.app.AppServices
import sessions.SessionManagerWrapper
import syncservice.SyncServiceWrapper
import unlockview.UnlockYourTermiusVaultView
import validation.PasswordValidator
import java.util.Arrays

class UnlockYourTermiusVaultPresenter(authenticationModel: AuthenticationModel) :
    MvpPresenter<UnlockYourTermiusVaultView>(),
    LegacyLoginInteractor.LegacyLoginListener,
    ReCaptchaInteractor.ReCaptchaListener,
    PasswordResetInteractor.PasswordResetListener {

    private val authInteractor: LegacyLoginInteractor
    private val keyUploader: ReCaptchaInteractor
    private val sessionManagerWrapper: SessionManagerWrapper
    private val syncServiceWrapper: SyncServiceWrapper
    private val passwordResetInteractor: PasswordResetInteractor
    private val keyGenerator: CloudSyncer
    /**
     * Holds the encoded password: empty until text is typed, replaced on each edit, and zeroed in
     * place by clearPassword. handleAuthResponse and onLoginOTPError read it later, so it must
     * still hold the value when the login callbacks arrive.
     */
    private var masterPassword = ByteArray(0)

    /**
     * Assigned in init from the constructor parameter; the when expressions over it choose the
     * fallback email, the analytics key and whether SSO-specific steps run.
     */
    private val authenticationModel: AuthenticationModel
    private val vaultKeyChecker = PasswordValidator()
    private val termiusStorage = TermiusStorage.getInstance()
    private val avoAnalytics = ConfigManager.getInstance()

    /**
     * refreshView runs on every attach, including a reattach of a recreated view, while initView
     * runs only once, from onFirstViewAttach.
     */
    override fun attachView(view: UnlockYourTermiusVaultView) {
        super.attachView(view)
        viewState.refreshView()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()

        avoAnalytics.reportUnlockScreenOpened(avoAnalytics.analyticsKeyFor(authenticationModel))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears both the visible input and the byte buffer, so the password does not outlive the
        // presenter.
        viewState.clearPasswordInput()
        clearPassword()
    }

    fun onBackButtonPressed() {

        presenterScope.launch {
            viewState.navigateBack()
            viewState.clearPasswordInput()
            clearPassword()
        }

    }

    fun onPasswordChanged(password: Editable?) {

        presenterScope.launch {
            // Clears any earlier error as soon as the user edits. Validation then runs with
            // showErrors false, so it only toggles the unlock button and shows no message.
            viewState.showError(null)
            masterPassword = encodePassword(password)
            viewState.setUnlockButtonEnabled(areKeysValid(false))
        }

    }

    fun onUnlockButtonClicked() {

        presenterScope.launch {

            // Passing true here makes the validator's message reach the view, unlike the silent
            // check made while typing.
            val keysValid = areKeysValid(true)

            if (!keysValid) return@launch

            // The login request starts only inside this callback, and only when it reports the
            // device as online.
            asyncOnlineChecker { isOnline ->

                if (isOnline) startUnlockRequest()
                else viewState.showNetworkError()

            }

        }

    }

    fun onForgotPasswordButtonClicked() {

        presenterScope.launch {

            // The when has no else branch, so these three subtypes must be all that the compiler
            // accepts for AuthenticationModel. Each of them supplies an email.
            val userEmail = when (authenticationModel) {
                is EmailAuthentication -> authenticationModel.email
                is EnterpriseSingleSignOnAuthentication -> authenticationModel.email
                is FirebaseSingleSignOnAuthentication -> authenticationModel.email
            }

            viewState.showResetPasswordDialog(userEmail)

        }

    }

    fun onLogoutButtonClicked() {

        presenterScope.launch {

            // When no one is logged in, there is nothing to confirm, so this behaves like back: it
            // navigates away and wipes the password.
            if (termiusStorage.isLoggedIn()) {
                viewState.showLogoutConfirmation()
            } else {
                onBackButtonPressed()
            }

        }

    }

    fun onResetPasswordSubmit(email: String) {

        presenterScope.launch {
            viewState.showProgress()
            // The progress shown here is hidden by whichever of the four reset callbacks below
            // fires.
            passwordResetInteractor.resetPassword(email)
        }

    }

    override fun onResetPasswordSuccess() {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showResetPasswordSuccess()
        }

    }

    override fun onResetPasswordFailed(message: String) {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showResetPasswordError(message)
        }

    }

    override fun onResetPasswordNetworkError(exception: Exception) {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }

    }

    override fun onResetPasswordError(exception: Exception) {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }

    }

    override fun onLegacyLoginRequired(legacyLoginCredentials: LegacyLoginInteractor.LegacyLoginCredentials) {

        presenterScope.launch {
            // Results of the legacy login come back through the same onLoggedIn and error
            // callbacks as the normal login.
            authInteractor.legacyLogin(legacyLoginCredentials)
        }

    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {

        presenterScope.launch {
            handleAuthResponse(authResponseModel)
        }

    }

    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {

        presenterScope.launch {
            viewState.hideProgress()
            // The view gets the auth response; the flow resumes later through
            // onUnsyncedPersonalDataSetupFinished, which passes it back to handleAuthResponse.
            viewState.showUnsyncedPersonalDataSetup(authResponseModel)
        }

    }

    override fun onLoginNetworkError() {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }

    }

    override fun onLoginOTPError(errorModel: AuthyTokenErrorModel) {

        presenterScope.launch {

            viewState.hideProgress()

            when (val auth = authenticationModel) {
                is EmailAuthentication -> {
                    // Only email authentication gets the two-factor input, together with the
                    // password decoded with the platform default charset. Other models end in an
                    // unexpected error.
                    val password = String(masterPassword)
                    viewState.showTwoFactorCodeInput(auth, password)
                }
                else -> viewState.showUnexpectedError()
            }
        }

    }

    override fun onLoginError(message: String) {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(InputError(message))
            // The server message is reported as is here, while onSignInInvalidCredentials reports
            // a fixed text instead.
            avoAnalytics.reportLoginError(message)
        }

    }

    override fun onLoginFailed() {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }

    }

    override fun onSignInInvalidCredentials(message: String) {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(InputError(message))

            //  Log invalid username / password to metrics
            avoAnalytics.reportLoginError("Invalid username/password")
        }

    }

    override fun onSignInUnexpectedError() {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }

    }

    override fun onUserScheduledToDelete(message: String) {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(InputError(message))
        }

    }

    override fun appIsOutDated(message: String) {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(InputError(message))
        }

    }

    override fun onLoginMinimalVersionError(minimalVersionErrorModel: MinimalVersionErrorModel) {

        presenterScope.launch {
            viewState.hideProgress()
            // The model's toString output is what the user sees as the error text.
            viewState.showError(InputError(minimalVersionErrorModel.toString()))
        }

    }

    override fun onAuthIsBlocked(seconds: Int?) {

        presenterScope.launch {
            viewState.hideProgress()
            // seconds may be null and is passed to the view unchanged.
            viewState.showAuthBlocked(seconds)
        }

    }

    override fun onCannotInitializeClientSession() {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }

    }

    override fun onClientNotAgreeServerPublicData() {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }

    }

    override fun onKeyGenerationFail(message: String) {

        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError(InputError(message))
        }

    }

    override fun onKeysGenerated() {

        presenterScope.launch {

            // For either SSO model, the stored auth token is set to null before sync restarts;
            // email authentication keeps it.
            if (authenticationModel is FirebaseSingleSignOnAuthentication ||
                authenticationModel is EnterpriseSingleSignOnAuthentication
            ) {
                TermiusStorage.getInstance().getSecureStorage(false).setAuthToken(null)
            }

            //  shutdown old sync service
            syncServiceWrapper.shutdown(false)

            //  shutdown all active sessions
            sessionManagerWrapper.closeAllSessions()

            // The welcome flag is written before sync starts and the screen closes, so it is
            // stored even if the screen goes away right after.
            markWelcomeShown()

            // The new sync starts only after the old sync service is shut down and all sessions
            // are closed above.
            keyGenerator.startSync()

            finishUnlock()

        }
    }

    fun onLoginRequireTwoFactorCodeSuccess(login2faAuthResponseModel: Login2faAuthResponseModel) {

        presenterScope.launch {

            // Progress is shown first because both branches end in callbacks that call
            // hideProgress.
            viewState.showProgress()

            if (login2faAuthResponseModel.isLoggedInToTeamWithPersonalData) {
                // Calls the listener method directly; it launches its own coroutine, hides
                // progress and shows the personal data setup.
                onLoggedInToTeamWithPersonalData(login2faAuthResponseModel.authResponseModel)
            } else {
                handleAuthResponse(login2faAuthResponseModel.authResponseModel)
            }

        }

    }

    fun onUnsyncedPersonalDataSetupFinished(authResponseModel: AuthResponseModel) {

        presenterScope.launch {
            viewState.showProgress()
            handleAuthResponse(authResponseModel)
        }

    }

    private suspend fun handleAuthResponse(authResponse: AuthResponseModel) {

        val account = authResponse.bulkAccountResponse.account
        // The array handed to uploadKeys is a separate copy, so clearPassword zeroing the field in
        // finishUnlock leaves it intact.
        val masterPassword = masterPassword.clone()
        val apiKey = authResponse.apiKey

        // The email from the server account wins; the email of the authentication model is used
        // only when the account is null.
        val email = account?.email ?: when (val auth = authenticationModel) {
            is EmailAuthentication -> auth.email
            is EnterpriseSingleSignOnAuthentication -> auth.email
            is FirebaseSingleSignOnAuthentication -> auth.email
        }

        val userId = account?.userId

        // Any missing piece aborts the flow. For example, a null account gives the model's email,
        // but the account == null check still routes to onLoginFailed, which hides progress and
        // shows an unexpected error.
        if (apiKey == null || masterPassword.isEmpty() || email.isBlank() || account == null || userId == null) {
            onLoginFailed()
            return
        }

        //  logging in finished
        val userPlan = UserPlanModel(account.planType, userId)

        avoAnalytics.setUserInfo(email, userPlan, avoAnalytics.analyticsKeyFor(authenticationModel))

        // Marks the app as no longer in local-only mode before keys are uploaded.
        TermiusApplication.setLocalOnlyMode(false)

        TermiusStorage.getInstance().setHasSso(account.hasSSO)
        TermiusStorage.getInstance().setEnterpriseSso(authenticationModel is EnterpriseSingleSignOnAuthentication)

        // This presenter is the uploader's listener, so the outcome arrives through listener
        // callbacks rather than a return value.
        keyUploader.uploadKeys(apiKey, email, userId, masterPassword)

    }

    // Turns the typed password into hex-encoded bytes, wiping the intermediate buffers
    private fun encodePassword(password: Editable?): ByteArray {

        // Null or blank input, including whitespace only, yields an empty array, which
        // handleAuthResponse rejects.
        val encodedPass = if (password != null && !password.isBlank()) {

            val passwordChars = CharArray(password.length)

            password.getChars(0, password.length, passwordChars, 0)

            val initialByte = HexUtils.toBytes(passwordChars)
            // Each intermediate buffer is filled with zeros right after the next conversion
            // consumes it, so only the returned array keeps password data.
            passwordChars.fill('\u0000')
            val newChars = HexUtils.toHexChars(initialByte)
            initialByte.fill(0)
            val encodedPass = HexUtils.toBytes(newChars)
            newChars.fill('\u0000')
            encodedPass

        } else {
            ByteArray(0)
        }

        return encodedPass
    }

    /**
     * Returns true only if the single validation result is valid. With showErrors true, its
     * errorMessage is passed to showError even when the result is valid.
     */
    private fun areKeysValid(showErrors: Boolean = false) =
        listOf(
            vaultKeyChecker
                .validate(masterPassword)
                .also { if (showErrors) viewState.showError(it.errorMessage) }
        )
            .all { it.isValid }


    /**
     * Zeros the current array in place without replacing the reference, so any clone taken earlier
     * is unaffected.
     */
    private fun clearPassword() = Arrays.fill(masterPassword, 0.toByte())

    /**
     * The input and the buffer are wiped before closeScreen, so nothing is left once the screen is
     * gone.
     */
    private fun finishUnlock() {

        viewState.hideProgress()
        viewState.showUnlockSuccess()
        viewState.clearPasswordInput()
        clearPassword()
        viewState.closeScreen()

    }

    private fun startUnlockRequest() {

        viewState.showProgress()
        // Passes the field array itself, so a later clearPassword also zeros what the interactor
        // received.
        authInteractor.login(authenticationModel, masterPassword)

    }

    private fun markWelcomeShown() {

        // Sets the boolean under WelcomeScreenPresenter.flowName to true.
        val keyValuePrefs = TermiusStorage.getInstance().insensitiveKeyValueRepository
        val edit = keyValuePrefs.edit()
        edit.putBoolean(WelcomeScreenPresenter.flowName, true)
        edit.apply()

    }

    /**
     * No reaction is needed when authentication starts; progress is already shown by
     * startUnlockRequest or the two-factor path.
     */
    override fun onAuthenticationStarted() {}

    companion object {}

    /**
     * Property initializers above run before this block in declaration order, so termiusStorage
     * and avoAnalytics are already set when used here.
     */
    init {
        this.authenticationModel = authenticationModel

        val dbAdapters = DbAdapters(
            Dispatchers.IO,
            AppComponents.getInstance().groupDBAdapter,
            AppComponents.getInstance().hostDBAdapter,
            AppComponents.getInstance().knownHostsDBAdapter,
            AppComponents.getInstance().pfRulesDBAdapter,
            AppComponents.getInstance().sshConfigDBAdapter,
            AppComponents.getInstance().identityDBAdapter,
            AppComponents.getInstance().sshKeyDBAdapter,
            AppComponents.getInstance().tagDBAdapter,
            AppComponents.getInstance().tagHostDBAdapter,
            AppComponents.getInstance().telnetConfigDBAdapter,
            AppComponents.getInstance().lastConnectionDBAdapter)
        val servicesLibraryDependencyHelper = AppServices()
        val appComponents = AppComponents2.instance

        // Receives this presenter as its listener, which is how the login callbacks above are
        // reached.
        authInteractor = LegacyLoginInteractor(
            servicesLibraryDependencyHelper,
            ApiKeyRepository(appComponents.apiKeyProvider, appComponents.fixedExecutor, appComponents.jsonConverter),
            dbAdapters,
            ApiClient(),
            ApiCallFactory(),
            DeviceInfoStore(MobileDeviceHelper(), termiusStorage.keyValueStorage),
            KeyValueDataSource(termiusStorage.keyValueStorage, termiusStorage),
            AnalyticsApiHelper(avoAnalytics, Dispatchers.Main),
            this)

        val keyValuePrefs = TermiusStorage.getInstance().keyValueStorage
        // Built with this presenter as its listener, so uploadKeys results come back to this
        // class.
        keyUploader = ReCaptchaInteractor(keyValuePrefs, this)

        sessionManagerWrapper = SessionManagerWrapper(SessionManager.getInstance())
        val syncServiceHelper = AppComponents.getInstance().syncServiceHelper
        syncServiceWrapper = SyncServiceWrapper(syncServiceHelper)

        passwordResetInteractor =
            PasswordResetInteractor(KeyRepository(appComponents.apiKeyProvider, appComponents.fixedExecutor), this)
        // The cloud syncer that onKeysGenerated starts once the old sync service and sessions are
        // shut down.
        keyGenerator = appComponents.cloudSyncer
    }
}
