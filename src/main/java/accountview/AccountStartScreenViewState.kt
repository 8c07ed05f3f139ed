/*
 * Stands between the presenter and the account screen: each view method wraps its call into a
 * command, hands it to Moxy's command queue, and runs it on every attached view. Commands under
 * the add-to-end-single-tag strategy stay queued, and a new one removes any earlier one with the
 * same tag, so a view that attaches again replays only the latest command of each tag. Commands
 * under the one-execution strategy leave the queue once they have run, so they reach a view once.
 */
package accountview

import android.content.DialogInterface
import android.net.Uri
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import mvpviews.AccountStartScreenView

/**
 * Moxy view state of [AccountStartScreenView]: what the screen shows (the plan, the title, the
 * 2FA and email items, the sync state) is kept under a tag, the latest of a tag replayed to a view
 * that attaches again; one-time commands (navigation, dialogs, messages) reach the views attached now.
 */
class AccountStartScreenViewState : MvpViewState<AccountStartScreenView>(), AccountStartScreenView {

    /**
     * Binds a view call to its tag and strategy; the receiver lambda is what the queue runs now
     * and replays when a view attaches.
     */
    private class Command(tag: String, strategy: Class<out StateStrategy>, private val call: AccountStartScreenView.() -> Unit) :
        ViewCommand<AccountStartScreenView>(tag, strategy) {
        override fun apply(view: AccountStartScreenView) = view.call()
    }

    private fun send(tag: String, strategy: Class<out StateStrategy>, call: AccountStartScreenView.() -> Unit) {
        val command = Command(tag, strategy, call)
        // The strategy adds the command to the queue here, and for a single-tag command it also
        // drops an older one with the same tag.
        viewCommands.beforeApply(command)
        // With no view attached, the command stays queued and afterApply is not called, so a
        // one-time command is kept until the next view attaches and runs it then.
        if (hasNotView()) return
        views.forEach(command::apply)
        // For a one-time command this removes it from the queue, so a later reattach does not run
        // it again.
        viewCommands.afterApply(command)
    }

    private fun state(tag: String, call: AccountStartScreenView.() -> Unit) = send(tag, AddToEndSingleTagStrategy::class.java, call)

    private fun once(tag: String, call: AccountStartScreenView.() -> Unit) = send(tag, OneExecutionStateStrategy::class.java, call)

    /**
     * All plan layouts share the tag "plan", so each replaces the others: showUIForLoadingState
     * followed by showUIForProAccount(true) leaves only the pro layout to replay.
     */
    override fun showUIForTrialAccount(subscriptionPeriod: SubscriptionPeriod) = state("plan") { showUIForTrialAccount(subscriptionPeriod) }
    override fun showLastSyncDate(syncDate: String) = state("showLastSyncDate") { showLastSyncDate(syncDate) }
    override fun updateScreenSubtitle(infoSubtitle: String) = state("updateScreenSubtitle") { updateScreenSubtitle(infoSubtitle) }
    /**
     * Although it has its own tag, a dismiss is delivered once and never replayed.
     */
    override fun onDialogDismiss(dialog: DialogInterface) = once("onDialogDismiss") { onDialogDismiss(dialog) }
    override fun showUIForIxteLixAccount(subscriptionPeriod: SubscriptionPeriod) = state("plan") { showUIForIxteLixAccount(subscriptionPeriod) }
    override fun showUIForIxteLixWithPremiumAccount(subscriptionPeriod: SubscriptionPeriod) = state("plan") { showUIForIxteLixWithPremiumAccount(subscriptionPeriod) }
    override fun showUIForTeamMemberAccount(ownerName: String) = state("plan") { showUIForTeamMemberAccount(ownerName) }
    override fun showSuccessSnackBarMessage(message: String) = once("showSuccessSnackBarMessage") { showSuccessSnackBarMessage(message) }
    override fun updateScreenTitle(emailAsTitle: String) = state("updateScreenTitle") { updateScreenTitle(emailAsTitle) }
    override fun setCustomUserAvatar(avatarId: Int, firstLetter: String) = state("setCustomUserAvatar") { setCustomUserAvatar(avatarId, firstLetter) }
    /**
     * Progress and completion share "sync", so only the latest of the two is replayed.
     */
    override fun setUIForSyncInProgress() = state("sync") { setUIForSyncInProgress() }
    override fun showUIForStudentAccount() = state("plan") { showUIForStudentAccount() }
    /**
     * Enable and disable share "twoFactor", so a reattached view gets whichever button was last
     * asked for.
     */
    override fun showEnable2faButton() = state("twoFactor") { showEnable2faButton() }
    override fun showEmailVerificationDialog() = once("showEmailVerificationDialog") { showEmailVerificationDialog() }
    override fun showDisable2faButton() = state("twoFactor") { showDisable2faButton() }
    override fun showSubscriptionNotRestoredErrorMessage() = once("showSubscriptionNotRestoredErrorMessage") { showSubscriptionNotRestoredErrorMessage() }
    override fun showUIForTeacherAccount() = state("plan") { showUIForTeacherAccount() }
    override fun showChangeEmailFlow() = once("showChangeEmailFlow") { showChangeEmailFlow() }
    override fun showUIForTeamOwnerAccount() = state("plan") { showUIForTeamOwnerAccount() }
    override fun showDevicesList() = once("showDevicesList") { showDevicesList() }
    override fun start2faActivationProcess() = once("start2faActivationProcess") { start2faActivationProcess() }
    override fun updatePricesViews(isProUser: Boolean) = state("updatePricesViews") { updatePricesViews(isProUser) }
    override fun showUIForLoadingState() = state("plan") { showUIForLoadingState() }
    /**
     * Verified and unverified share "email" and replace each other the same way.
     */
    override fun markEmailAsVerified() = state("email") { markEmailAsVerified() }
    override fun showUIForProAccount(isProUser: Boolean) = state("plan") { showUIForProAccount(isProUser) }
    override fun restoreSubscription() = once("restoreSubscription") { restoreSubscription() }
    override fun showChangePasswordFlow() = once("showChangePasswordFlow") { showChangePasswordFlow() }
    /**
     * Kept under its own tag, so each view that attaches runs initView again.
     */
    override fun initView() = state("initView") { initView() }
    override fun openInBrowser(uri: Uri) = once("openInBrowser") { openInBrowser(uri) }
    override fun updateSyncKeysAndIdentitiesState(isEnabled: Boolean) = state("updateSyncKeysAndIdentitiesState") { updateSyncKeysAndIdentitiesState(isEnabled) }
    override fun showSyncPromo() = once("showSyncPromo") { showSyncPromo() }
    override fun finishFlow() = once("finishFlow") { finishFlow() }
    override fun showContextMenu() = once("showContextMenu") { showContextMenu() }
    override fun showUIForFreeAccount() = state("plan") { showUIForFreeAccount() }
    override fun start2faDeactivationProcess() = once("start2faDeactivationProcess") { start2faDeactivationProcess() }
    override fun navigateToChoosePlanScreen() = once("navigateToChoosePlanScreen") { navigateToChoosePlanScreen() }
    override fun showManageSubscriptionPage(userName: String?) = once("showManageSubscriptionPage") { showManageSubscriptionPage(userName) }
    override fun navigateToLogoutConfirmationScreen() = once("navigateToLogoutConfirmationScreen") { navigateToLogoutConfirmationScreen() }
    override fun showNotFoundSubscriptionSnackBar() = once("showNotFoundSubscriptionSnackBar") { showNotFoundSubscriptionSnackBar() }
    override fun setUIForSyncCompleted() = state("sync") { setUIForSyncCompleted() }
    override fun markEmailAsUnverified() = state("email") { markEmailAsUnverified() }
    override fun showDialogBeforeReloadData() = once("showDialogBeforeReloadData") { showDialogBeforeReloadData() }
    override fun showFeaturePromoScreen(page: Int) = once("showFeaturePromoScreen") { showFeaturePromoScreen(page) }
}
