/*
 * Drives the screen where a new user picks a password and then creates an account. Each edit is
 * turned into a byte array and scored for strength, and the score decides whether Continue is
 * enabled. The user can also ask for a breach check. Continue leads to a sign-up request, which
 * for email users first needs a nonce and a Play Integrity token. A successful sign-up triggers a
 * login, then key generation, then sync and finishing the screen. The interactors report back
 * through the listener overrides at the end, and every step reads the shared password bytes, which
 * are wiped whenever the screen is left or finished.
 */
package com.server.auditor.ssh.client.presenters.account

import config.ConfigManager
import android.text.Editable
import apihelpers.AnalyticsApiHelper
import apihelpers.ApiCallFactory
import apihelpers.ApiClient
import apihelpers.KeyValueDataSource
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.SecurityToken
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.app.AppServices
import dbaccess.DbAdapters
import deviceinfo.DeviceInfoStore
import nc.HexUtils
import interactors.SignUpInteractor
import loginflow.LegacyLoginInteractor
import authkeys.ReCaptchaInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import breachapi.BreachCheckApi
import passwordcheck.BreachChecker
import passwordcheck.PasswordStrengthChecker
import repositories.AccountRepository
import repositories.ApiKeyRepository
import sessions.SessionManagerWrapper
import settings.UserSettingsSyncer
import tracking.Analytics
import usecases.AccountChecker
import offers.IntroductoryOfferStorage
import validation.PasswordValidator
import views.SetupPasswordToSignUpView

/**
 * The constructor flags steer the flow. `actionType` picks the sign-up source for analytics and
 * decides the completion flag and offer. `isTrialRequested` picks the finish mode and whether
 * sign-up completion is tracked. `isPromoFlow` goes to settings sync and to the sign-in
 * navigation.
 */
class SetupPasswordToSignUpPresenter(
    private val actionType: Int,
    private val authenticationModel: AuthenticationModel,
    private val isTrialRequested: Boolean,
    private val isPromoFlow: Boolean,
) : MvpPresenter<SetupPasswordToSignUpView>(), SignUpInteractor.SignUpListener,
    LegacyLoginInteractor.LegacyLoginListener, ReCaptchaInteractor.ReCaptchaListener {
    /**
     * Holds the current password as bytes and starts empty. Interactors always receive a `copyOf`
     * of it, so `clearPassword` zeroes only this array and not the copies they hold.
     */
    private var passwordBytes: ByteArray = ByteArray(EMPTY)
    /**
     * Holds the last strength score from `requestPasswordStrengthMeasure`, or 0 after a breach
     * hit; `isPasswordStrongEnough` compares it against 3.
     */
    private var passwordStrength = 0
    private val termiusStorage = TermiusStorage.getInstance()
    private val avoAnalytics = ConfigManager.getInstance()
    private val passwordValidationChecker = PasswordValidator()
    private val passwordStrengthChecker = PasswordStrengthChecker()
    /**
     * Holds the running strength measure job, so each new edit can cancel the previous measurement
     * before starting another.
     */
    private var strengthMeasureJob: Job? = null
    /**
     * Holds the running breach check job; both a new breach request and a new strength measure
     * cancel it, so a stale result cannot overwrite newer UI state.
     */
    private var breachCheckJob: Job? = null
    private val breachChecker = BreachChecker(
        BreachCheckApi(AppComponents2.instance.fixedExecutor),
        avoAnalytics
    )
    private val accountChecker = AccountChecker(
        AccountRepository(
            AppComponents2.instance.apiKeyProvider,
            AppComponents2.instance.fixedExecutor
        )
    )

    /**
     * The presenter is passed as the `SignUpListener`, so sign-up outcomes come back through the
     * `onSignUp*` overrides below.
     */
    private val signUpInteractor = SignUpInteractor(
        AppServices(),
        ApiClient(),
        avoAnalytics,
        this,
    )

    /**
     * Bundles the local DB adapters on `Dispatchers.IO`; it is used only by
     * `legacyLoginInteractor`.
     */
    private val localDataSource = DbAdapters(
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
        AppComponents.getInstance().lastConnectionDBAdapter
    )

    /**
     * Performs the login that follows a successful sign-up; its results return through
     * `onLoggedIn`, `onLogin*` and `onLegacyLoginRequired`.
     */
    private val legacyLoginInteractor = LegacyLoginInteractor(
        AppServices(),
        ApiKeyRepository(
            AppComponents2.instance.apiKeyProvider,
            AppComponents2.instance.fixedExecutor,
            AppComponents2.instance.jsonConverter,
        ),
        localDataSource,
        ApiClient(),
        ApiCallFactory(),
        DeviceInfoStore(MobileDeviceHelper(), termiusStorage.keyValueStorage),
        KeyValueDataSource(termiusStorage.keyValueStorage, termiusStorage),
        AnalyticsApiHelper(avoAnalytics, Dispatchers.Main),
        this
    )

    /**
     * Receives the presenter as listener; its `generateKeys` is called from `handleLoggedIn`, and
     * `onKeysGenerated` continues the flow to `completeSignUp`.
     */
    private val keysGenerator: ReCaptchaInteractor = ReCaptchaInteractor(
        termiusStorage.keyValueStorage,
        this
    )

    private val syncController = AppComponents2.instance.cloudSyncer

    private val sessionCleaner: SessionManagerWrapper = SessionManagerWrapper(
        SessionManager.getInstance()
    )

    private val userSettingsSyncer: UserSettingsSyncer = UserSettingsSyncer(
        termiusStorage.insensitiveKeyValueRepository
    )

    private val analytics: Analytics = AppComponents2.instance.analytics

    private val introductoryOfferStorage: IntroductoryOfferStorage = IntroductoryOfferStorage(termiusStorage)

    /**
     * Stores the signed-in account and generates its encryption keys
     * @param user response of the successful login
     */
    private suspend fun handleLoggedIn(user: AuthResponseModel) {
        val apiKey = user.apiKey
        val databaseData = user.bulkAccountResponse
        // Copies the password so the array handed to `generateKeys` is not zeroed when
        // `clearPassword` runs later.
        val password = passwordBytes.copyOf()
        val account = databaseData.account
        // Prefers the email from the server response and falls back to the email held by whichever
        // authentication kind this screen was opened with.
        val email = account?.email ?: authenticationModel.let {
            return@let when (it) {
                is EmailAuthentication -> it.email
                is FirebaseSingleSignOnAuthentication -> it.email
                is EnterpriseSingleSignOnAuthentication -> it.email
            }
        }
        val userId = account?.userId

        // Any missing piece, including an empty password after a wipe, ends the flow as a failed
        // login instead of generating keys.
        if (apiKey == null || password.isEmpty() || email.isBlank() || account == null || userId == null) {
            onLoginFailed()
        } else {
            val userPlanModel = UserPlanModel(account.planType, userId)
            avoAnalytics.setUserInfo(
                email,
                userPlanModel,
                avoAnalytics.analyticsKeyFor(authenticationModel),
            )

            // Leaving local-only mode and storing the SSO flag happen before key generation, so
            // they are already set when `onKeysGenerated` arrives.
            TermiusApplication.setLocalOnlyMode(false)
            termiusStorage.setHasSso(
                account.hasSSO
            )

            keysGenerator.generateKeys(
                apiKey,
                email,
                userId,
                password
            )
        }
    }

    /**
     * Create byte array from editable
     * @param editable - user password as editable
     *
     * @return byte array
     */
    private fun toPasswordBytes(editable: Editable?): ByteArray {
        // A null or blank input yields an empty array, which fails validation and leaves Continue
        // disabled.
        return if (editable.isNullOrBlank()) {
            ByteArray(EMPTY)
        } else {
            val passwordCharArray = CharArray(editable.length)
            // Copies the characters straight into a `CharArray` rather than a `String`, so every
            // buffer made here can be zero-filled.
            editable.getChars(0, editable.length, passwordCharArray, 0)
            // Passes the chars through `HexUtils.toBytes`, `toHexChars` and `toBytes` in turn,
            // filling each intermediate array with zeros as soon as the next one exists; only the
            // final array is returned.
            val hexBytes = HexUtils.toBytes(passwordCharArray)
            passwordCharArray.fill('\u0000')
            val stringHexBytes = HexUtils.toHexChars(hexBytes)
            hexBytes.fill(0)
            val hexEncoding = HexUtils.toBytes(stringHexBytes)
            stringHexBytes.fill('\u0000')
            hexEncoding
        }
    }

    /**
     * Called to enable or disable the Continue button
     *
     * @return true if the password passes validation and is strong enough, otherwise false
     */
    private fun isPasswordAcceptable(): Boolean {
        // Wraps the single validation result in a list, so `any` is true when that result is
        // invalid. An invalid password, or a score below 3, gives false. For example, a valid
        // password scored 2 is rejected, while one scored 3 is accepted.
        return listOf(passwordValidationChecker.validate(passwordBytes))
            .any { !it.isValid }
            .let {
                val isStrengthEnough = when {
                    it -> false
                    !isPasswordStrongEnough() -> false
                    else -> true
                }

                return@let isStrengthEnough
            }
    }

    /**
     * Finishes the sign up once the encryption keys are generated
     */
    private fun completeSignUp() {
        // Runs after keys are generated: it starts sync, closes all sessions, resets analytics,
        // then updates the view and wipes the password.
        syncController.startSync()

        sessionCleaner.closeAllSessions()
        analytics.reset()
        // Only when `actionType` is 109 is the sign-up completed flag saved to the insensitive
        // key-value store.
        if (actionType == 109) {
            saveSignUpCompletedFlag()
        }

        // Computed before the finish call so the offer decision does not depend on later state.
        // For example, `actionType` 109 with no trial requested gives true.
        val isPlayIntegritySignUpCompleted = actionType == 109 && !isTrialRequested

        viewState.hideProgress()
        viewState.clearPasswordInput()
        clearPassword()
        // The finish mode is 2 when a trial was requested and 1 otherwise; the introductory offer
        // below is shown only for the 109-without-trial case, after `finishSignUp`.
        if (isTrialRequested) {
            viewState.finishSignUp(2)
        } else {
            viewState.finishSignUp(1)
        }
        if (isPlayIntegritySignUpCompleted) {
            introductoryOfferStorage.setShouldShowOffer(true)
            viewState.showIntroductoryOffer()
        }
    }

    /**
     * Checks whether the current password appears in known breaches, see [BreachChecker] for details
     */
    private fun requestPasswordBreachCheck() {
        // Cancels any earlier check so only the newest request updates the view.
        breachCheckJob?.cancel()
        breachCheckJob = presenterScope.launch {
            viewState.setPasswordWarningVisible(false)
            viewState.setPasswordSuggestionVisible(false)
            viewState.setBreachCheckButtonVisible(false)
            viewState.setBreachCheckProgressVisible(true)
            // `Safe` only reports success. `Breached` and `Compromised` share one branch. `Failed`
            // shows an error.
            when (val breachResult = breachChecker.check(passwordBytes)) {
                BreachChecker.Result.Safe -> {
                    viewState.showPasswordNotBreached()
                }
                BreachChecker.Result.Breached,
                BreachChecker.Result.Compromised -> {
                    // A breached password has its score forced to 0, so `isPasswordStrongEnough`
                    // and `isPasswordAcceptable` stay false until the password is edited and
                    // measured again.
                    passwordStrength = EMPTY
                    viewState.setPasswordStrength(passwordStrength)
                    viewState.setContinueButtonEnabled(false)
                    viewState.showPasswordBreached()
                }
                // When the check fails, the score and the Continue button are left as the strength
                // measure set them.
                BreachChecker.Result.Failed -> {
                    viewState.showBreachCheckError()
                }
            }

            // Runs after every result, hiding both the button and the progress indicator so the
            // check cannot be repeated for the same password.
            viewState.setBreachCheckButtonVisible(false)
            viewState.setBreachCheckProgressVisible(false)
        }
    }

    /**
     * Checks the strength of the entered password to enable the Continue button and next step of auth flow
     */
    private fun requestPasswordStrengthMeasure() {
        // A new measurement cancels a pending breach check as well, because that check was for
        // earlier bytes.
        breachCheckJob?.cancel()
        strengthMeasureJob?.cancel()
        strengthMeasureJob = presenterScope.launch {
            viewState.setBreachCheckProgressVisible(false)
            val email = authenticationModel.let {
                when (it) {
                    is EmailAuthentication -> it.email
                    is FirebaseSingleSignOnAuthentication -> it.email
                    is EnterpriseSingleSignOnAuthentication -> it.email
                }
            }
            // Passes the user's email as extra input to the strength measure; a blank email is
            // filtered out, so the list is then empty.
            val strength = passwordStrengthChecker.measure(passwordBytes, listOf(email).filter { !it.isBlank() })

            passwordStrength = strength.score
            viewState.setPasswordStrength(passwordStrength)

            // Sets the score before calling `isPasswordAcceptable`, because that method reads
            // `passwordStrength`.
            viewState.setContinueButtonEnabled(isPasswordAcceptable())

            // Only the first warning and the first suggestion are ever shown.
            val minutesCrackUserInput = strength.warnings.firstOrNull()
            val timeCrackUserInput = strength.suggestions.firstOrNull()

            minutesCrackUserInput?.let {
                viewState.showPasswordWarning(it)
            }

            timeCrackUserInput?.let {
                viewState.showPasswordSuggestion(
                    it
                )
            }

            val crackTimeUserInputHasValue = !minutesCrackUserInput.isNullOrBlank()
            val timeUserInputHasValue = !timeCrackUserInput.isNullOrBlank()

            // A warning takes precedence over a suggestion. The breach check button appears only
            // when there is neither and the score is at least 3. For example, no warning, no
            // suggestion and score 4 shows just the button, while a warning alone shows only the
            // warning.
            viewState.setPasswordSuggestionVisible(!crackTimeUserInputHasValue && timeUserInputHasValue)
            viewState.setBreachCheckButtonVisible(!crackTimeUserInputHasValue && !timeUserInputHasValue && isPasswordStrongEnough())
            viewState.setPasswordWarningVisible(crackTimeUserInputHasValue)
        }
    }

    private fun trackSignUpCompleted() {
        // Sign-up completion is tracked only when a trial was requested; otherwise nothing is
        // sent.
        if (!isTrialRequested) {
            return
        }
        val email = authenticationModel.let {
            when (it) {
                is EmailAuthentication -> it.email
                is FirebaseSingleSignOnAuthentication -> it.email
                is EnterpriseSingleSignOnAuthentication -> it.email
            }
        }

        avoAnalytics.trackSignUpCompleted(
            email,
            avoAnalytics.getSignUpSource(actionType),
            avoAnalytics.analyticsKeyFor(authenticationModel),
            false
        )
    }

    /**
     * Wipes the password bytes
     */
    private fun clearPassword() {
        // Overwrites the bytes in place with zeros; the array keeps its length, so callers see a
        // non-empty but zeroed password.
        passwordBytes.fill(0)
    }

    /**
     * Calculates whether the password strength is sufficient
     *
     * @return true if the password strength score is at least 3, otherwise false
     */
    private fun isPasswordStrongEnough(): Boolean {
        return passwordStrength >= 3
    }

    fun onCheckPasswordBreachButtonClicked() {
        // `requestPasswordBreachCheck` starts its own job, so this outer coroutine ends right
        // after launching it.
        presenterScope.launch {
            requestPasswordBreachCheck()
        }
    }

    private fun saveSignUpCompletedFlag() {
        termiusStorage.insensitiveKeyValueRepository.edit().putBoolean(
            WelcomeScreenPresenter.SIGN_UP_COMPLETED_KEY,
            true
        ).apply()
    }

    /**
     * Sends the user to sign-in with the same action type and flags, then clears the typed and
     * stored password.
     */
    fun onAcceptExistingAccountDialog() {
        presenterScope.launch {
            viewState.navigateToSignIn(
                actionType,
                isPromoFlow,
                isTrialRequested
            )
            viewState.clearPasswordInput()
            clearPassword()
        }
    }

    /**
     * A reCAPTCHA token is sent as the security token of the sign-up request.
     */
    fun onReCaptchaSuccess(responseToken: String) {
        presenterScope.launch {
            SecurityToken.ReCaptchaToken(responseToken).let {
                signUp(it)
            }
        }
    }

    fun onRequestGooglePlayIntegrityTokenFailed() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showIntegrityCheckError()
        }
    }

    /**
     * The integrity token arrives after `onContinueButtonClicked` asked the view for it using the
     * server nonce.
     */
    fun onRequestGooglePlayIntegrityTokenReceived(integrityToken: String) {
        presenterScope.launch {
            SecurityToken.PlayIntegrityToken(integrityToken).let {
                signUp(it)
            }
        }
    }

    fun onReCaptchaFailure() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showReCaptchaFailure()
        }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            // Re-checks acceptability on click, because the button state may be stale while a
            // measurement is still running.
            if (!isPasswordAcceptable()) {
                return@launch
            }

            // SSO users sign up directly without a token. Email users first need a nonce, and any
            // non-success result ends with an integrity error.
            when (authenticationModel) {
                is FirebaseSingleSignOnAuthentication,
                is EnterpriseSingleSignOnAuthentication -> {
                    signUp(null)
                }
                is EmailAuthentication -> {
                    viewState.showProgress()
                    when (val result = accountChecker.requestNonce()) {
                        is AccountChecker.Result.Success -> {
                            viewState.requestPlayIntegrityToken(result.nonce)
                        }
                        else -> {
                            viewState.hideProgress()
                            viewState.showIntegrityCheckError()
                        }
                    }
                }
            }
        }
    }

    fun onBackButtonPressed() {
        presenterScope.launch {
            viewState.navigateBack()
            viewState.clearPasswordInput()
            clearPassword()
        }
    }

    fun onPasswordChanged(editable: Editable?) {
        presenterScope.launch {
            viewState.showErrorMessage(null)
            // Replaces the stored bytes with the new input before measuring, so the strength and
            // breach checks see the latest edit.
            passwordBytes = toPasswordBytes(editable)
            requestPasswordStrengthMeasure()
        }
    }

    private fun loginAfterSignUp() {
        viewState.showProgress()
        // Logs in with a copy of the same password used for sign-up; the login result comes back
        // through `onLoggedIn` or the login error overrides.
        val password = passwordBytes.copyOf()
        legacyLoginInteractor.login(authenticationModel, password)
    }

    private fun signUp(token: SecurityToken?) {
        viewState.showProgress()
        val password = passwordBytes.copyOf()
        val model = authenticationModel.let {
            // Only email sign-ups carry the token, via a copy with `securityToken` replaced; SSO
            // models are passed unchanged.
            if (it is EmailAuthentication) it.copy(securityToken = token) else it
        }
        signUpInteractor.signUp(model, password, isTrialRequested)
    }

    override fun onSignUpNetworkError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(error.toString())
        }
    }

    override fun onSignUpIntegrityCheckFailed(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showIntegrityCheckError()
        }
    }

    override fun onSignUpUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(message)
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(message)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(message)
        }
    }

    override fun onSignUpInvalidReCaptcha(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showInvalidReCaptchaError(message)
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
            viewState.showErrorMessage(message)
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }
    }

    override fun onSignUpError(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(message)
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showErrorMessage(details)
        }
    }

    override fun onSignUpUserAlreadyExists(message: String) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUserAlreadyExistsDialog()
        }
    }

    /**
     * Only the progress indicator is hidden here; this path does not call `handleLoggedIn`, so no
     * keys are generated.
     */
    override fun onLoggedInToTeamWithPersonalData(user: AuthResponseModel) {
        presenterScope.launch {
            viewState.hideProgress()
        }
    }

    /**
     * Login success continues the chain to key generation in `handleLoggedIn`.
     */
    override fun onLoggedIn(user: AuthResponseModel) {
        presenterScope.launch {
            handleLoggedIn(user)
        }
    }

    override fun onAuthIsBlocked(retryAfter: Int?) {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showAuthBlockedError(retryAfter)
        }
    }

    /**
     * Reuses the unexpected-error handling, which launches its own coroutine to update the view.
     */
    override fun onSignUpFailed() {
        presenterScope.launch {
            onSignUpUnexpectedError()
        }
    }

    override fun onSignUpThrottlingError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showAuthBlockedError(null)
        }
    }

    /**
     * Forwards the credentials to the legacy login; its outcome arrives through the same login
     * callbacks.
     */
    override fun onLegacyLoginRequired(credentials: LegacyLoginInteractor.LegacyLoginCredentials) {
        presenterScope.launch {
            legacyLoginInteractor.legacyLogin(credentials)
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showUnexpectedError()
        }
    }

    /**
     * Order matters: sign-up is tracked and user settings are updated with the promo flag before
     * the login that leads to key generation.
     */
    override fun onSignUpSuccess() {
        presenterScope.launch {
            trackSignUpCompleted()
            userSettingsSyncer.update(isPromoFlow)
            loginAfterSignUp()
        }
    }

    override fun onKeysGenerated() {
        presenterScope.launch {
            completeSignUp()
        }
    }

    override fun onAdditionalVerificationRequired() {
        // Not handled on this screen
    }

    /**
     * Clears both the view's input and the stored bytes when the presenter is destroyed, covering
     * exits that skip back navigation or completion.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewState.clearPasswordInput()
        clearPassword()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        avoAnalytics.trackSetupPasswordScreenViewed(avoAnalytics.analyticsKeyFor(authenticationModel))
    }

    /**
     * Runs on every attach, unlike `onFirstViewAttach`, which initializes the view and tracks the
     * screen view only once.
     */
    override fun attachView(view: SetupPasswordToSignUpView?) {
        super.attachView(view)
        viewState.onViewAttached()
    }

    companion object {
        private const val EMPTY: Int = 0
    }
}
