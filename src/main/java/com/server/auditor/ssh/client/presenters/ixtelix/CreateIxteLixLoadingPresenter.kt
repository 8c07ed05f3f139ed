/*
 * Drives a loading screen through a chain of asynchronous account, team and sharing steps, each
 * started from the callback of the step before it. A user not logged in when the presenter is
 * built goes through an integrity nonce, a Play Integrity token from the view, sign-up, email
 * sign-in, key generation, a sync request and team creation, then group sharing. A logged-in user
 * goes from team creation to key generation for the existing account, then to sharing. Each step
 * records its stage in failedRequest, and the error, offline and throttling callbacks hand that
 * stage to the view so retryRequest can restart it.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import account.AccountStorageRepository
import analytics.AnalyticsEvents
import config.ConfigManager
import loginflow.LegacyLoginInteractor
import interactors.SignUpInteractor
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.models.account.SecurityToken
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import deviceinfo.DeviceInfoStore
import groupeditor.GroupEditor
import groupeditor.saveGroup
import apihelpers.AnalyticsApiHelper
import apihelpers.ApiCallFactory
import apihelpers.ApiClient
import apihelpers.KeyValueDataSource
import usecases.AccountChecker
import authkeys.ReCaptchaInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dbaccess.DbAdapters
import logging.Logger
import repositories.ApiKeyRepository
import moxy.MvpPresenter
import moxy.presenterScope
import network.ExistingUserKeysRepository
import network.TeamTrialApiRepository
import repositories.AccountRepository
import sharing.GroupSharingInteractor
import sync.SyncInteractor
import trial.TeamTrialInteractor
import view.CreateTeamTrialLoadingView

class CreateIxteLixLoadingPresenter(
    private val email: String?,
    private val password: String?,
    private val sharingData: CreateTeamTrialSharingData,
) : MvpPresenter<CreateTeamTrialLoadingView>(),
    LegacyLoginInteractor.LegacyLoginListener,
    ReCaptchaInteractor.ReCaptchaListener,
    TeamTrialInteractor.Callback,
    GroupSharingInteractor.Callback,
    SignUpInteractor.SignUpListener {

    /**
     * Set by the step methods before their calls: SignUp by verifyAppIntegrityBeforeSignUp, SignIn
     * by signInWithEmailStep, TeamCreation by createIxteLixStep, and Sharing by shareGroup.
     * signUpWithToken does not set it, so sign-up errors still report the SignUp stage left by the
     * nonce request.
     */
    private var failedRequest: CreateTeamTrialFailedRequest = CreateTeamTrialFailedRequest.SignUp

    /**
     * Shared with the sign-up interactor and the analytics helper, and used directly by
     * handleLoggedInUser to track the login.
     */
    private val avoAnalytics = ConfigManager.getInstance()
    private val termiusStorage = TermiusStorage.getInstance()

    /**
     * Bundles the local database adapters on the IO dispatcher for the login interactor only.
     */
    private val localDataRepository = DbAdapters(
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
        AppComponents.getInstance().lastConnectionDBAdapter,
    )

    /**
     * Used only by generateKeysForExistUser, on the branch for users who were already logged in.
     */
    private val existingUserKeysRepository = ExistingUserKeysRepository(
        AppComponents2.instance.apiKeyProvider,
        Dispatchers.IO,
    )

    private val signUpInteractor = SignUpInteractor(
        AppServices(),
        ApiClient(),
        avoAnalytics,
        this,
    )

    /**
     * Its outcome comes back to this presenter through onLoggedIn or one of the login error
     * callbacks below.
     */
    private val loginInteractor = LegacyLoginInteractor(
        AppServices(),
        with(AppComponents2.instance) { ApiKeyRepository(apiKeyProvider, fixedExecutor, jsonConverter) },
        localDataRepository,
        ApiClient(),
        ApiCallFactory(),
        DeviceInfoStore(MobileDeviceHelper(), termiusStorage.keyValueStorage),
        KeyValueDataSource(termiusStorage.keyValueStorage, termiusStorage),
        AnalyticsApiHelper(avoAnalytics, Dispatchers.Main),
        this,
    )

    /**
     * Started only from handleLoggedInUser, with this presenter passed as its listener.
     */
    private val keysGenerationInteractor = ReCaptchaInteractor(termiusStorage.keyValueStorage, this)

    private val syncInteractor = SyncInteractor(AppComponents.getInstance().syncServiceHelper)

    private val ixteLixInteractor = TeamTrialInteractor(
        TeamTrialApiRepository(AppComponents2.instance.apiKeyProvider, Dispatchers.IO),
        AccountStorageRepository(Dispatchers.IO, termiusStorage),
        this,
    )

    private val groupSharingInteractor = GroupSharingInteractor(
        AppComponents.getInstance().groupDBAdapter,
        this,
    )

    /**
     * Supplies the nonce that the view turns into a Play Integrity token before sign-up.
     */
    private val appIntegrityInteractor = AccountChecker(
        AccountRepository(AppComponents2.instance.apiKeyProvider, AppComponents2.instance.fixedExecutor),
    )

    /**
     * Read once when the presenter is built. Signing in during this flow does not move
     * onKeysGenerated or onIxteLixCreationSuccess to the logged-in branch.
     */
    private val isUserLoggedIn: Boolean = termiusStorage.isLoggedIn

    /**
     * prepareSharingGroupId runs first because it may replace the id with -1. With -1 the group is
     * created first and sharing continues from the save callback; any other id is shared at once.
     * For GROUP_SHARING the id is left as given, so a passed -1 also creates a group.
     */
    private suspend fun shareGroupStep() {
        prepareSharingGroupId()
        if (sharingData.sharingGroupId == -1L) {
            createSharingGroup()
            return
        }
        shareGroup()
    }

    /**
     * The new group carries only the name from sharingData. saveGroup reports success through the
     * first lambda, which hops back onto presenterScope because shareGroup is a suspend function.
     */
    private fun createSharingGroup() {
        val groupEditor = GroupEditor(
            TermiusApplication.getAppContext(),
            null,
            AppComponents.getInstance().syncServiceHelper,
        )
        val group = GroupDBModel(sharingData.sharingGroupName, null, null, null)
        saveGroup(groupEditor, group, ChainingHost(), {
            presenterScope.launch {
                // This must be stored before shareGroup, which reads the id from sharingData, and
                // onShared later passes the same id to the invite screen.
                sharingData.sharingGroupId = group.idInDatabase
                shareGroup()
            }
        }, {}, {})
    }

    /**
     * Reached after team creation, so failedRequest is TeamCreation here. A missing user id or a
     * failed key result therefore sends the user to a TeamCreation retry, which runs team creation
     * again.
     */
    private suspend fun generateKeysForExistUser() {
        val userId = termiusStorage.userId
        if (userId == null) {
            viewState.navigateToErrorScreen(failedRequest)
            return
        }
        val result = existingUserKeysRepository.generateKeys(userId)
        if (result !is ExistingUserKeysRepository.Result.Success) {
            viewState.navigateToErrorScreen(failedRequest)
            return
        }
        shareGroupStep()
    }

    /**
     * The email falls back to the constructor email when the account has none. Keys are generated
     * only when the API key, a non-blank password and email, the account and its user id are all
     * present. Otherwise the error screen opens with the SignIn stage set by signInWithEmailStep.
     */
    private suspend fun handleLoggedInUser(authResponseModel: AuthResponseModel) {
        val apiKey = authResponseModel.apiKey
        val account = authResponseModel.bulkAccountResponse.account
        val userEmail = account?.email ?: email
        val userId = account?.userId
        if (apiKey != null) {
            val userPassword = password
            if (!userPassword.isNullOrBlank() && !userEmail.isNullOrBlank() && account != null && userId != null) {
                val userPlanModel = UserPlanModel(account.planType, userId)
                avoAnalytics.trackLogin(userEmail, userPlanModel, AnalyticsEvents.AuthMethod.EMAIL)
                TermiusApplication.setAuthorizationPending(false)
                keysGenerationInteractor.generateKeys(
                    apiKey,
                    userEmail,
                    userId,
                    userPassword.toByteArray(Charsets.UTF_8),
                )
                return
            }
        }
        viewState.navigateToErrorScreen(failedRequest)
    }

    // A sharing group id of -1 makes the flow create a new group before sharing.
    private fun prepareSharingGroupId() {
        if (sharingData.sharingType == "GROUP_SHARING") {
            return
        }
        if (sharingData.isExistingGroupForHost) {
            if (!sharingData.sharingGroupName.isBlank()) {
                sharingData.sharingGroupId = -1L
            }
        } else {
            sharingData.sharingGroupId = -1L
        }
    }

    /**
     * Called after a successful sign-up. It needs a non-null email and a non-blank password; if
     * either is missing, it shows the error screen for SignIn right away.
     */
    private fun signInWithEmailStep() {
        failedRequest = CreateTeamTrialFailedRequest.SignIn
        val userEmail = email
        val userPassword = password
        if (userEmail != null && !userPassword.isNullOrBlank()) {
            val authentication = EmailAuthentication(userEmail)
            loginInteractor.login(authentication, userPassword.toByteArray(Charsets.UTF_8))
            return
        }
        viewState.navigateToErrorScreen(failedRequest)
    }

    /**
     * Called with whichever token the view produced, reCAPTCHA or Play Integrity. A missing email
     * or a blank password shows the error screen without attempting the sign-up.
     */
    private fun signUpWithToken(token: SecurityToken) {
        val userEmail = email
        val userPassword = password
        if (userEmail != null && !userPassword.isNullOrBlank()) {
            val authentication = EmailAuthentication(userEmail, securityToken = token)
            signUpInteractor.signUp(authentication, userPassword.toByteArray(Charsets.UTF_8), false)
            return
        }
        viewState.navigateToErrorScreen(failedRequest)
    }

    /**
     * Success continues in onIxteLixCreationSuccess, and failures arrive through
     * onIxteLixCreationFailed or onIxteLixCreationNetworkError.
     */
    private suspend fun createIxteLixStep() {
        failedRequest = CreateTeamTrialFailedRequest.TeamCreation
        ixteLixInteractor.createIxteLix(sharingData.teamName, ArrayList<String>())
    }

    /**
     * Exactly one group id is shared, and onShared then navigates with that same id.
     */
    private suspend fun shareGroup() {
        failedRequest = CreateTeamTrialFailedRequest.Sharing
        groupSharingInteractor.shareGroups(longArrayOf(sharingData.sharingGroupId))
    }

    // Logged-in users go straight to team creation, new users sign up first.
    private suspend fun verifyAppIntegrityStep() {
        if (isUserLoggedIn) {
            createIxteLixStep()
            return
        }
        verifyAppIntegrityBeforeSignUp()
    }

    private suspend fun verifyAppIntegrityBeforeSignUp() {
        failedRequest = CreateTeamTrialFailedRequest.SignUp
        // A failed nonce request shows the error screen for SignUp, not the current stage. A SignUp retry
        // starts again from this request, not from an earlier token.
        val result = appIntegrityInteractor.requestNonce()
        if (result is AccountChecker.Result.Success) {
            // The view answers through onRequestGooglePlayIntegrityTokenReceived or
            // onRequestGooglePlayIntegrityTokenFailed.
            viewState.requestGooglePlayIntegrityToken(result.nonce)
        } else {
            viewState.navigateToErrorScreen(CreateTeamTrialFailedRequest.SignUp)
        }
    }

    /**
     * Most failure callbacks below report the stage held in failedRequest. The exceptions are the
     * integrity callbacks, which name SignUp directly.
     */
    override fun onSignUpInvalidReCaptcha(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onSignUpUserAlreadyExists(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            handleLoggedInUser(authResponseModel)
        }
    }

    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    fun onReCaptchaVerified(reCaptchaToken: String) {
        presenterScope.launch {
            signUpWithToken(SecurityToken.ReCaptchaToken(reCaptchaToken))
        }
    }

    fun onRequestGooglePlayIntegrityTokenReceived(integrityToken: String) {
        presenterScope.launch {
            signUpWithToken(SecurityToken.PlayIntegrityToken(integrityToken))
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    /**
     * Unlike RetryRequestHandler, a SignUp retry skips the logged-in check and goes to the nonce
     * request. A Sharing retry calls shareGroup directly with the id already in sharingData,
     * without running prepareSharingGroupId or creating a group again.
     */
    fun retryRequest(requestToRetry: CreateTeamTrialFailedRequest) {
        presenterScope.launch {
            when (requestToRetry) {
                CreateTeamTrialFailedRequest.SignUp -> verifyAppIntegrityBeforeSignUp()
                CreateTeamTrialFailedRequest.SignIn -> signInWithEmailStep()
                CreateTeamTrialFailedRequest.TeamCreation -> createIxteLixStep()
                CreateTeamTrialFailedRequest.Sharing -> shareGroup()
                else -> Unit
            }
        }
    }

    /**
     * The view navigates first, and the message is logged afterwards.
     */
    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
            Logger.log(message)
        }
    }

    override fun onLegacyLoginRequired(credentials: LegacyLoginInteractor.LegacyLoginCredentials) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    /**
     * The chain starts only once, when a view first attaches; later attaches do not restart it.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        presenterScope.launch {
            viewState.initView()
            verifyAppIntegrityStep()
        }
    }

    override fun onSignUpIntegrityCheckFailed(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(CreateTeamTrialFailedRequest.SignUp)
        }
    }

    override fun onSignUpError(message: String) {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onIxteLixCreationFailed() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    /**
     * seconds may be null; it is passed through to the throttling screen unchanged.
     */
    override fun onAuthIsBlocked(seconds: Int?) {
        presenterScope.launch {
            viewState.navigateToThrottlingScreen(failedRequest, seconds)
        }
    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onSignUpNetworkError() {
        presenterScope.launch {
            viewState.navigateToOfflineScreen(failedRequest)
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.navigateToOfflineScreen(failedRequest)
        }
    }

    override fun onIxteLixCreationNetworkError() {
        presenterScope.launch {
            viewState.navigateToOfflineScreen(failedRequest)
        }
    }

    fun onEmptyHook() = Unit

    fun onReCaptchaFailure() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    /**
     * The branch follows the login state read at construction. A new user has already generated
     * keys, so sharing follows; a logged-in user first generates keys for the existing account.
     */
    override fun onIxteLixCreationSuccess(response: TrialResponse) {
        presenterScope.launch {
            if (isUserLoggedIn) {
                generateKeysForExistUser()
            } else {
                shareGroupStep()
            }
        }
    }

    fun onRequestGooglePlayIntegrityTokenFailed() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(CreateTeamTrialFailedRequest.SignUp)
        }
    }

    /**
     * For a newly created group, this id is the one written in createSharingGroup.
     */
    override fun onShared() {
        presenterScope.launch {
            viewState.navigateToInviteColleaguesScreen(sharingData.sharingGroupId)
        }
    }

    override fun onFail() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    /**
     * A missing stored API key stops the chain here with the current stage. For a new user, a sync
     * is requested before team creation starts.
     */
    override fun onKeysGenerated() {
        presenterScope.launch {
            if (TermiusStorage.getInstance().apiKey == null) {
                viewState.navigateToErrorScreen(failedRequest)
                return@launch
            }

            if (isUserLoggedIn) {
                shareGroupStep()
            } else {
                syncInteractor.requestSync(true)
                createIxteLixStep()
            }
        }
    }

    override fun onSignUpUnexpectedError() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    fun onEmptyEvent() = Unit

    /**
     * Sign-up is followed by a sign-in with the same email and password, which leads to
     * onLoggedIn.
     */
    override fun onSignUpSuccess() {
        presenterScope.launch {
            signInWithEmailStep()
        }
    }

    override fun onSignUpFailed() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    /**
     * Unlike onAuthIsBlocked, this passes no wait time to the throttling screen.
     */
    override fun onSignUpThrottlingError() {
        presenterScope.launch {
            viewState.navigateToThrottlingScreen(failedRequest, null)
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.navigateToErrorScreen(failedRequest)
        }
    }

    /**
     * A function object that accepts an array of sharing ids and does nothing with them.
     */
    private class SharingIdsConsumer : (Array<Long>) -> Unit {

        override fun invoke(sharingIds: Array<Long>) {
            // Result is ignored
        }
    }

    /**
     * A function object that records any throwable it receives through Logger.recordException.
     */
    private class ErrorLogger : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            Logger.recordException(throwable)
        }
    }

    /**
     * Maps a failed stage to the step that restarts it. SignUp goes through
     * verifyAppIntegrityStep, so a user logged in at construction goes to team creation instead.
     * Sharing goes through shareGroupStep, which runs prepareSharingGroupId again.
     */
    private class RetryRequestHandler(
        private val request: CreateTeamTrialFailedRequest,
        private val presenter: CreateIxteLixLoadingPresenter
    ) {
        suspend operator fun invoke() {
            when (request) {
                CreateTeamTrialFailedRequest.SignIn -> presenter.signInWithEmailStep()
                CreateTeamTrialFailedRequest.SignUp -> presenter.verifyAppIntegrityStep()
                CreateTeamTrialFailedRequest.TeamCreation -> presenter.createIxteLixStep()
                CreateTeamTrialFailedRequest.Sharing -> presenter.shareGroupStep()
            }
        }
    }

    /**
     * Hands a saved group's id to shareGroupStep. For host sharing, prepareSharingGroupId may
     * still overwrite the stored id with -1. For example, with isExistingGroupForHost false, the
     * id becomes -1 and another group is created before sharing.
     */
    private class GroupSharingSaver(
        private val presenter: CreateIxteLixLoadingPresenter,
        private val model: GroupDBModel
    ) {
        suspend operator fun invoke() {
            // Stored first, so anything shareGroupStep reads from sharingData already holds
            // this group's id.
            presenter.sharingData.sharingGroupId = model.idInDatabase
            presenter.shareGroupStep()
        }

    }
}
