/*
 * Declares the calls the account screen's presenter makes on its view. These cover the layout
 * chosen for each kind of account, sync and two-factor state, and email verification. They also
 * cover messages and dialogs, and the moves into sub-flows such as changing email or password,
 * logging out, choosing a plan and the feature promo.
 */
package mvpviews

import android.content.DialogInterface
import android.net.Uri
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import moxy.MvpView

/** What the account screen's presenter asks of the screen. */
interface AccountStartScreenView : MvpView {
    fun showUIForTrialAccount(subscriptionPeriod: SubscriptionPeriod)
    fun showLastSyncDate(syncDate: String)
    fun updateScreenSubtitle(infoSubtitle: String)
    fun onDialogDismiss(dialog: DialogInterface)
    fun showUIForIxteLixAccount(subscriptionPeriod: SubscriptionPeriod)
    fun showUIForIxteLixWithPremiumAccount(subscriptionPeriod: SubscriptionPeriod)
    fun showUIForTeamMemberAccount(ownerName: String)
    fun showSuccessSnackBarMessage(message: String)
    fun updateScreenTitle(emailAsTitle: String)
    fun setCustomUserAvatar(avatarId: Int, firstLetter: String)
    fun setUIForSyncInProgress()
    fun showUIForStudentAccount()
    fun showEnable2faButton()
    fun showEmailVerificationDialog()
    fun showDisable2faButton()
    fun showSubscriptionNotRestoredErrorMessage()
    fun showUIForTeacherAccount()
    fun showChangeEmailFlow()
    fun showUIForTeamOwnerAccount()
    fun showDevicesList()
    fun start2faActivationProcess()
    fun updatePricesViews(isProUser: Boolean)
    fun showUIForLoadingState()
    fun markEmailAsVerified()
    fun showUIForProAccount(isProUser: Boolean)
    fun restoreSubscription()
    fun showChangePasswordFlow()
    fun initView()
    fun openInBrowser(uri: Uri)
    /**
     * isEnabled carries the on or off state that the view should show for key and identity sync.
     */
    fun updateSyncKeysAndIdentitiesState(isEnabled: Boolean)
    fun showSyncPromo()
    fun finishFlow()
    fun showContextMenu()
    fun showUIForFreeAccount()
    fun start2faDeactivationProcess()
    fun navigateToChoosePlanScreen()
    /**
     * userName is nullable, so an implementation has to cope with a missing name.
     */
    fun showManageSubscriptionPage(userName: String?)
    fun navigateToLogoutConfirmationScreen()
    fun showNotFoundSubscriptionSnackBar()
    fun setUIForSyncCompleted()
    fun markEmailAsUnverified()
    fun showDialogBeforeReloadData()
    fun showFeaturePromoScreen(page: Int)
}
