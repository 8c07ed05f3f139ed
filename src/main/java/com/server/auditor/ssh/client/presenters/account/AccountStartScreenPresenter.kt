package com.server.auditor.ssh.client.presenters.account

import android.app.Activity
import android.content.DialogInterface
import androidx.lifecycle.LiveData
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.SubscriptionPeriodTimeLeft
import com.server.auditor.ssh.client.models.UserType
import com.server.auditor.ssh.client.navigation.account.AccountStartScreen
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import mvpviews.AccountStartScreenView
import repositories.TeamInvitesRepository
import storage.InsensitiveKeyValueStore
import java.text.DateFormat
import java.time.Instant
import java.util.Date
import java.util.concurrent.Future

/**
 * The account screen: the plan of the signed-in account (from the plan the profile sync stores),
 * its email and two-factor state, the cloud sync (Sync now, Reload data), restore and upgrade of
 * the plan, and logout.
 */
class AccountStartScreenPresenter : MvpPresenter<AccountStartScreenView>() {

    private val termiusStorage = TermiusStorage.getInstance()
    private val secureStore = AppComponents2.instance.secureStore
    private val syncServiceHelper = AppComponents.getInstance().syncServiceHelper
    private val userTypeProvider = TeamInvitesRepository(
        termiusStorage, secureStore, InsensitiveKeyValueStore(termiusStorage.insensitiveKeyValueRepository)
    )

    internal val accountInteractor = AccountInteractor()

    /** The email of the owner of the account's team, when the sync stored one. */
    internal val storage = TeamOwnerEmail()

    /** The sync last started here; null before one. */
    private var sync: Future<*>? = null

    /** Whether the account can buy a plan (so its purchase can be restored). */
    private var isUpgradeAvailable = false

    /** The account's plan, as last shown. */
    private var userType: UserType? = null

    /** The two-factor change last started: true to enable, false to disable. */
    private var isTwoFactorEnabling = true

    override fun onFirstViewAttach() {
        viewState.initView()
        presenterScope.launch {
            accountInteractor.requestUserAccountInfo()
            accountInteractor.requestTwoFactorStatus()
        }
    }

    fun getUserTypeLiveData(): LiveData<UserType?> = userTypeProvider.getUserType()

    fun onUserTypeChanged(userType: UserType?) {
        this.userType = userType
        presenterScope.launch { userAccountInfo(userType ?: UserType.Undefined) }
    }

    /** The plan tapped: the premium feature promo, for the plans it is made for (free, trial, a Pro plan that can be upgraded). */
    fun onPlanClicked() {
        val type = userType
        if (type is UserType.Starter || type is UserType.ProTrial || type is UserType.Pro && SubscriptionPeriodTimeLeft.isUpgradable(type.subscriptionPeriod)) {
            viewState.showFeaturePromoScreen(PREMIUM_PROMO_PAGE)
        }
    }

    fun onActionBarInitialized() = updateAccountState()

    fun onScreenResumed(wasPasswordChanged: Boolean?, wasEmailChanged: Boolean?) {
        presenterScope.launch {
            savedStateValues(wasPasswordChanged, wasEmailChanged)
            if (wasPasswordChanged == true) viewState.showSuccessSnackBarMessage(string(R.string.password_changed_successfully))
            if (wasEmailChanged == true) viewState.showSuccessSnackBarMessage(string(R.string.email_changed_successfully))
        }
    }

    fun onBackPressed() = viewState.finishFlow()

    fun onContextMenuButtonClicked() = viewState.showContextMenu()

    fun onBillingPriceReceived() {}

    fun onBillingPriceRequestFailed() {}

    fun onSyncNowClicked() {
        presenterScope.launch {
            sync = syncServiceHelper.startFullSync()
            syncInProgressStatus(true)
            accountInteractor.waitForSync()
        }
    }

    fun onReloadDataClicked() {
        if (termiusStorage.insensitiveKeyValueRepository.getBoolean(DO_NOT_SHOW_RELOAD_DIALOG, false)) {
            onReloadDataConfirmed(true)
        } else {
            viewState.showDialogBeforeReloadData()
        }
    }

    fun onDoNotShowReloadDialogChecked() {
        termiusStorage.insensitiveKeyValueRepository.edit().putBoolean(DO_NOT_SHOW_RELOAD_DIALOG, true).apply()
    }

    /** Syncs again from the start: every row the server has is fetched again. */
    fun onReloadDataConfirmed(doNotShowAgain: Boolean) {
        termiusStorage.lastSyncTime = null
        onSyncNowClicked()
    }

    fun onSyncKeysAndIdentitiesChanged(isChecked: Boolean) {
        termiusStorage.insensitiveKeyValueRepository.edit().putBoolean(SYNC_KEYS_AND_IDENTITIES, isChecked).apply()
    }

    fun onUpgradeRequired() = viewState.showSyncPromo()

    fun onUpgradeButtonClicked() = viewState.navigateToChoosePlanScreen()

    fun onManageSubscriptionClicked() = viewState.showManageSubscriptionPage(termiusStorage.apiKey?.username)

    fun onRestoreSubscriptionClicked() = viewState.restoreSubscription()

    fun onSubscriptionRestored() {
        presenterScope.launch {
            accountInteractor.requestUserAccountInfo()
            viewState.showSuccessSnackBarMessage(string(R.string.subscription_restored))
            viewState.updatePricesViews(isUpgradeAvailable)
        }
    }

    fun onSubscriptionNotFound() = viewState.showNotFoundSubscriptionSnackBar()

    fun onRestoreSubscriptionFailed() = viewState.showSubscriptionNotRestoredErrorMessage()

    fun onVerifyEmailItemClicked() = viewState.showEmailVerificationDialog()

    fun onSendVerificationEmailConfirmed(dialog: DialogInterface) {
        presenterScope.launch {
            viewState.onDialogDismiss(dialog)
            val sent = withContext(Dispatchers.IO) {
                runCatching { RetrofitHelper.getAuthSyncRestInterface(termiusStorage.apiKey).sendVerificationEmail().execute().isSuccessful }
                    .getOrDefault(false)
            }
            if (sent) viewState.showSuccessSnackBarMessage(string(R.string.verification_email_sent))
        }
    }

    fun onChangeEmailItemClicked() = viewState.showChangeEmailFlow()

    fun onChangePasswordItemClicked() = viewState.showChangePasswordFlow()

    fun onDevicesItemClicked() = viewState.showDevicesList()

    fun on2faStateItemClicked() {
        isTwoFactorEnabling = !secureStore.isTwoFactorEnabled
        if (isTwoFactorEnabling) viewState.start2faActivationProcess() else viewState.start2faDeactivationProcess()
    }

    fun onTwoFactorAuthResult(resultCode: Int) {
        presenterScope.launch {
            val done = resultCode == Activity.RESULT_OK
            if (isTwoFactorEnabling) on2faEnabled(done) else on2faDisabled(done)
        }
    }

    fun onLogoutItemClicked() = viewState.navigateToLogoutConfirmationScreen()

    fun onLogoutConfirmationResult(isLoggedOut: Boolean) {
        presenterScope.launch { confirmLogout(isLoggedOut) }
    }

    /** Whether the account can buy a plan: its purchase can then be restored. */
    internal fun updateFlag(canUpgrade: Boolean) {
        isUpgradeAvailable = canUpgrade
        viewState.updatePricesViews(canUpgrade)
    }

    /** Shows the account's email, avatar, email state, sync setting and last sync. */
    internal fun updateAccountState() {
        val email = termiusStorage.apiKey?.username.orEmpty()
        viewState.updateScreenTitle(email)
        viewState.setCustomUserAvatar(Math.floorMod(email.hashCode(), AccountStartScreen.avatarIds.size), email.take(1).uppercase())
        if (secureStore.isEmailVerified) viewState.markEmailAsVerified() else viewState.markEmailAsUnverified()
        viewState.updateSyncKeysAndIdentitiesState(termiusStorage.insensitiveKeyValueRepository.getBoolean(SYNC_KEYS_AND_IDENTITIES, false))
        termiusStorage.lastSyncTime?.let {
            val date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date.from(Instant.parse(it)))
            viewState.showLastSyncDate(string(R.string.last_sync, date))
        }
    }

    /** After a sync the service ran: the account and its last sync are shown again. */
    internal suspend fun processServiceAction() {
        accountInteractor.requestUserAccountInfo()
        accountInteractor.waitForSync()
    }

    private fun string(id: Int, vararg args: Any) = TermiusApplication.getAppContext().getString(id, *args)

    /** Asks the cloud API about the account and shows what it answers. */
    inner class AccountInteractor {

        /** Syncs the profile (its plan reaches the user type's observers), then shows the account. */
        suspend fun requestUserAccountInfo() {
            withContext(Dispatchers.IO) { runCatching { syncServiceHelper.startProfileAndBulkSync().get() } }
            updateAccountState()
        }

        suspend fun requestTwoFactorStatus() {
            if (secureStore.isTwoFactorEnabled) viewState.showDisable2faButton() else viewState.showEnable2faButton()
        }

        suspend fun requestSyncStatus() = syncInProgressStatus(sync?.isDone == false)

        /** Waits for the sync started here to end, then shows it as done. */
        suspend fun waitForSync() {
            withContext(Dispatchers.IO) { runCatching { sync?.get() } }
            viewState.setUIForSyncCompleted()
            updateAccountState()
        }

        suspend fun restoreSavedState() = updateAccountState()
    }

    /** The email of the owner of the account's team. */
    inner class TeamOwnerEmail {
        val bytes: ByteArray? get() = termiusStorage.preferences.getString("team_owner_email", null)?.toByteArray()
    }

    companion object {
        private const val DO_NOT_SHOW_RELOAD_DIALOG = "do_not_show_reload_dialog"

        /** Whether the sync sends the account's keys and identities (read by sync.SyncClient). */
        const val SYNC_KEYS_AND_IDENTITIES = "sync_keys_and_identities"

        /** No single feature: the promo shows premium as a whole. */
        const val PREMIUM_PROMO_PAGE = 0
    }
}
