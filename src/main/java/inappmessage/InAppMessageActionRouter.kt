/*
 * Turns in-app messages into prompts shown over the hosting activity. handleMessage reads each
 * message's deep link and sends it to one of three paths: a grant-access sheet, the new-crypto
 * migration activity, or a rate-us survey flow. The grant-access and survey paths run inside
 * lifecycle collectors that recheck login, lock, purchase and the visible screen on every resume,
 * while migration starts at once. The rate-us flow moves from sheet to sheet through
 * CloudSyncOrchestrator callbacks. Each sheet is built through remembered so that remake can
 * rebuild it, and finishMessage marks a message as done so that handleMessage ignores it
 * afterwards.
 */
package inappmessage

import analytics.NewCryptoAnalyticsRepository
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import cloud.CloudSyncOrchestrator
import com.google.android.play.core.review.ReviewManagerFactory
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.GrantAccessBottomSheetDialogFragment
import com.server.auditor.ssh.client.navigation.ChangeEmail
import com.server.auditor.ssh.client.navigation.ChangePassword
import com.server.auditor.ssh.client.navigation.InAppMessage
import com.server.auditor.ssh.client.navigation.InAppMessageRouterActivity
import com.server.auditor.ssh.client.navigation.MasterPasswordEnterEmailScreen
import com.server.auditor.ssh.client.navigation.SignInScreen
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.IxteLixInviteColleaguesFragment
import com.server.auditor.ssh.client.navigation.totp.ChangeEmailRequireTwoFactorCode
import com.server.auditor.ssh.client.navigation.totp.ChangePasswordRequireTwoFactorCode
import com.server.auditor.ssh.client.navigation.totp.LoginRequireTwoFactorCode
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.widget.CustomerSurveyBottomSheet
import com.server.auditor.ssh.client.widget.FeedbackBottomSheetDialog
import com.server.auditor.ssh.client.widget.RateUsBottomSheet
import com.server.auditor.ssh.client.widget.RateUsThanksBottomSheet
import hosts.HostsAuthenticationFragment
import kotlinx.coroutines.launch
import logging.ErrorReporter
import sharing.SharingFragment
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.Queue

/**
 * Routes each in-app message, by its deep link, to a bottom sheet or activity shown over
 * containerView. The flags and queue below live as long as this router (kept across a turn by the screen's view model) and are never saved.
 */
class InAppMessageActionRouter(
    internal var containerView: InAppMessageRouterActivity,
    private val newCryptoAnalyticsRepository: NewCryptoAnalyticsRepository
) {
    /**
     * Grant-access messages waiting their turn, with the head being the one shown. A message is
     * added only if it is not already present, the whole queue is cleared when messages are
     * suppressed or the user is logged out, and the head is removed only when its sheet is
     * dismissed.
     */
    private val pendingMessages: Queue<InAppMessage> = LinkedList()
    /**
     * Assigned in the init block at the end of the class, from the same AppComponents2 instance
     * that the purchase checks use.
     */
    private val inAppMessageManager: CloudSyncOrchestrator
    /**
     * Set once a grant-access sheet is shown and cleared only in the listener's onDismissed. While
     * it is set, no other grant-access sheet and no survey sheet can appear.
     */
    private var grantAccessShown = false
    /**
     * Set when the rate-us sheet is shown and cleared by dismissMessage. While it is set,
     * canShowInAppMessage refuses, so repeated resumes do not stack rate-us sheets.
     */
    private var rateUsShown = false
    /** Messages done with: a screen made again is handed the whole list again, and routes none of these. */
    private val finished = HashSet<InAppMessage>()
    /**
     * A finished message is dropped here before routing. A deep link that matches none of the
     * three cases does nothing.
     */
    fun handleMessage(inAppMessage: InAppMessage) {
        if (inAppMessage in finished) return
        when (inAppMessage.getDeepLink()) {
            "termius-message://kex" -> routeToConfirmAccess(
                inAppMessage
            )
            "termius-message://migrate-to-new-crypto" -> routeToMigrateNewCrypto(
                inAppMessage
            )
            "termius-message://ces-survey" -> routeToCustomerSurvey(
                inAppMessage
            )
        }
    }

    /**
     * This method does not call canShowInAppMessage itself; only routeToCustomerSurvey checks it
     * before calling. The listener below carries the message into every later sheet so that any
     * exit path can finish it.
     */
    fun showRateUsSheet(inAppMessage: InAppMessage) {
        val rateUsRatingListener = object : RateUsBottomSheet.Callback {
            override fun onDismissed() {
                inAppMessageManager.rateUsDismissed()
                dismissMessage(inAppMessage)
            }

            // The rating sheet stays open until the orchestrator calls onComplete. The sheet then
            // closes, and the text-feedback sheet opens with the same rating.
            override fun onRatingSelected(rating: Int, dialog: RateUsBottomSheet) {
                inAppMessageManager.ratingSelected(object : CloudSyncOrchestrator.TextFeedbackRouteCallback {
                    override fun onComplete() {
                        dialog.dismiss()
                        openTextFeedbackSheet(rating, inAppMessage)
                    }
                })
            }

            // The orchestrator picks the branch here. onFinish ends the flow, and onAskLeaveReview
            // opens the leave-review sheet with the same rating.
            override fun onFeedbackSelected(
                rating: Int,
                dialog: RateUsBottomSheet
            ) {
                inAppMessageManager.feedbackSelected(rating, object : CloudSyncOrchestrator.RateUsRatingCallback {
                    override fun onFinish() {
                        dialog.dismiss()
                        dismissMessage(inAppMessage)
                    }

                    override fun onAskLeaveReview() {
                        dialog.dismiss()
                        openRateUsSheet(rating, inAppMessage)
                    }
                })
            }
        }

        // The factory is stored under RateUsBottomSheet's class name before the sheet is shown.
        // rateUsShown is only set after show has been called.
        remembered { RateUsBottomSheet(inAppMessage, rateUsRatingListener) }
            .show(containerView.supportFragmentManager, "rateUsBottomSheet")
        rateUsShown = true
    }

    private fun openTextFeedbackSheet(rating: Int, inAppMessage: InAppMessage) {
        val rateUsTextFeedbackListener = object : FeedbackBottomSheetDialog.FeedbackListener {
            override fun onCancelled() {
                inAppMessageManager.textFeedbackCancelled(rating)
                dismissMessage(inAppMessage)
            }

            // The message is finished before the thanks sheet appears, so the thanks sheet is
            // shown for a message that is already marked done and already has rateUsShown cleared.
            override fun onSubmit(message: String, dialog: FeedbackBottomSheetDialog) {
                inAppMessageManager.submitTextFeedback(
                    rating,
                    message,
                    object : CloudSyncOrchestrator.FeedbackSubmittedCallback {
                        override fun onComplete() {
                            dismissMessage(inAppMessage)
                            showThanksDialog(inAppMessage)
                        }
                    })
            }

            override fun onSkip(dialog: FeedbackBottomSheetDialog) {
                inAppMessageManager.textFeedbackSkipped(
                    rating,
                    object : CloudSyncOrchestrator.FeedbackDismissCallback {
                        override fun onComplete() {
                            dialog.dismiss()
                            dismissMessage(inAppMessage)
                        }
                    })
            }
        }
        remembered { FeedbackBottomSheetDialog(inAppMessage, rateUsTextFeedbackListener) }
            .show(containerView.supportFragmentManager, "textFeedbackBottomSheet")
    }

    /**
     * The thanks sheet only closes itself and makes no orchestrator call, because the message was
     * finished before this sheet was opened.
     */
    private fun showThanksDialog(inAppMessage: InAppMessage) {
        val thanksForFeedbackListener = object : RateUsThanksBottomSheet.Listener {
            override fun onDismissClicked(dialog: RateUsThanksBottomSheet) {
                dialog.dismiss()
            }
        }
        remembered { RateUsThanksBottomSheet(inAppMessage, thanksForFeedbackListener) }
            .show(containerView.supportFragmentManager, "RateUsThanksForFeedbackBottomSheetDialog")
    }

    /**
     * Shows a CustomerSurveyBottomSheet that asks the user to leave a review. Each of its three
     * exits tells the orchestrator about the rating and then finishes the message.
     */
    private fun openRateUsSheet(rating: Int, inAppMessage: InAppMessage) {
        val customerSurveyCallback = object : CustomerSurveyBottomSheet.Callback {
            override fun onSurveyAccepted(dialog: CustomerSurveyBottomSheet) {
                inAppMessageManager.leaveReviewAccepted(rating, object : CloudSyncOrchestrator.LeaveReviewListener {
                    override fun onOpenGooglePlayReview() {
                        dialog.dismiss()
                        openGooglePlayReview()
                    }

                    override fun onOpenG2Review() {
                        dialog.dismiss()
                        openG2Reviews()

                    }
                })
                // This runs as soon as leaveReviewAccepted returns, not inside either callback.
                // The message is therefore finished whichever review target the orchestrator
                // picks, and even if neither callback ever runs.
                dismissMessage(inAppMessage)
            }

            override fun onSurveyDeclined(dialog: CustomerSurveyBottomSheet) {
                inAppMessageManager.leaveReviewDeclined(
                    rating,
                    object : CloudSyncOrchestrator.LeaveReviewDismissListener {
                        override fun onComplete() {
                            dialog.dismiss()
                            dismissMessage(inAppMessage)
                        }
                    })
            }

            // A swipe-away or back press is reported separately from an explicit decline, but it
            // still finishes the message.
            override fun onDismissed() {
                inAppMessageManager.leaveReviewDismissed(rating)
                dismissMessage(inAppMessage)
            }
        }
        remembered { CustomerSurveyBottomSheet(inAppMessage, customerSurveyCallback) }
            .show(
                containerView.supportFragmentManager,
                "RateUsAskLeaveReviewBottomSheetDialog"
            )
    }

    /** How each sheet shown was made, by its class: Android makes it again so after a turn, with its message and listener. */
    private val remakers = HashMap<String, () -> Fragment>()

    /**
     * make runs once to build the returned instance, and the same lambda is stored under that
     * instance's runtime class name. A later sheet of the same class replaces the entry, so only
     * the latest factory for each class survives; for example, a second
     * GrantAccessBottomSheetDialogFragment overwrites the first one's factory.
     */
    private fun <T : Fragment> remembered(make: () -> T): T = make().also { remakers[it.javaClass.name] = make }

    /**
     * Returns null for a class never shown through remembered. Each call builds a new instance
     * from the stored factory, so it is rebuilt with the message and listener that were captured
     * when the sheet was first shown.
     */
    fun remake(className: String): Fragment? = remakers[className]?.invoke()

    /**
     * Both records are needed: finished stops this router from routing the message again, and the
     * container is told to mark it as forced.
     */
    private fun finishMessage(inAppMessage: InAppMessage) {
        finished.add(inAppMessage)
        containerView.markInAppMessageAsForced(inAppMessage)
    }

    /**
     * A null message means "show the next queued one" without adding anything. Each call starts a
     * collector that reruns the block on every resume, so all checks are redone then; its message
     * is queued once, so an answered one (gone from the queue) is not queued again.
     */
    private fun routeToConfirmAccess(inAppMessage: InAppMessage?) {
        // The message is captured in a local variable and cleared after its first successful pass.
        // Later reruns of the block then only show the queue's head and do not add the message
        // again.
        var toQueue = inAppMessage
        containerView.lifecycleScope.launch {
            containerView.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // This branch returns before queuing, so toQueue is still set. If the user later
                // logs in or suppression ends, the next resume can queue the message. Clearing the
                // queue drops every waiting message, not just this one.
                if (TermiusStorage.getInstance().isMessagesSuppressed() || !TermiusStorage.getInstance().isLoggedIn()) {
                    pendingMessages.clear()
                    return@repeatOnLifecycle
                }
                // While the app is locked the message is not queued yet; it is queued on a later
                // resume once the lock has lifted.
                if (TermiusApplication.isAppLocked()) {
                    return@repeatOnLifecycle
                }
                if (containerView is NewCryptoActivity ||
                    containerView is PinScreenActivity
                ) {
                    return@repeatOnLifecycle
                }
                val topFragment = findVisibleFragment(containerView.supportFragmentManager)
                // The grant access sheet is not shown on top of these screens
                if (topFragment is HostsAuthenticationFragment ||
                    topFragment is SignInScreen ||
                    topFragment is MasterPasswordEnterEmailScreen ||
                    topFragment is LoginRequireTwoFactorCode ||
                    topFragment is ChangeEmail ||
                    topFragment is ChangeEmailRequireTwoFactorCode ||
                    topFragment is ChangePassword ||
                    topFragment is ChangePasswordRequireTwoFactorCode
                ) {
                    if (topFragment !is IxteLixInviteColleaguesFragment) {
                        return@repeatOnLifecycle
                    }
                }
                toQueue?.let { if (!pendingMessages.contains(it)) pendingMessages.add(it) }
                toQueue = null
                // peek, not poll: the head stays queued while its sheet is shown, and only
                // onDismissed removes it.
                val messageToDisplay = pendingMessages.peek() ?: return@repeatOnLifecycle
                // A purchased account never sees the sheet, but the message stays queued.
                if (AppComponents2.instance.getPurchaseHelper().isPurchased()) {
                    return@repeatOnLifecycle
                }
                if (grantAccessShown) {
                    return@repeatOnLifecycle
                }
                // Because grantAccessShown is set inside this call, later resumes return at the
                // check above until the sheet is dismissed.
                showGrantAccessSheet(messageToDisplay)
            }
        }
    }

    /**
     * Both storage checks must pass before anything happens. Analytics are reported before the
     * activity starts, and the message is finished right after startActivity, not when the
     * migration completes.
     */
    private fun routeToMigrateNewCrypto(inAppMessage: InAppMessage) {
        if (!TermiusStorage.getInstance().isNewCryptoMigrationAvailable()) {
            return
        }
        if (TermiusStorage.getInstance().isNewCryptoMigrationDone()) {
            return
        }
        newCryptoAnalyticsRepository.reportNewCryptoScreenOpened()
        val intent = Intent(containerView, NewCryptoActivity::class.java)
        containerView.startActivity(intent)
        finishMessage(inAppMessage)
    }

    private fun routeToCustomerSurvey(inAppMessage: InAppMessage) {
        containerView.lifecycleScope.launch {
            containerView.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // finished is checked inside the block because the message can finish after the
                // collector has started. Without this check, a later resume would show the rate-us
                // sheet again.
                if (inAppMessage in finished || !canShowInAppMessage()) {
                    return@repeatOnLifecycle
                }
                showRateUsSheet(inAppMessage)
            }
        }
    }

    /**
     * Returns null for a null manager, for an empty fragment list, or when no fragment is visible,
     * because last throws NoSuchElementException in those cases. When the last visible fragment is
     * a NavHostFragment, the search recurses into its child manager until a fragment that is not a
     * navigation host is found.
     */
    private fun findVisibleFragment(fragmentManager: FragmentManager?): Fragment? {
        val visibleFragment = try {
            fragmentManager?.fragments?.last { it.isVisible }
        } catch (exception: NoSuchElementException) {
            null
        }
        // Descends into the navigation host to find its visible child
        return if (visibleFragment is NavHostFragment) {
            findVisibleFragment(visibleFragment.childFragmentManager)
        } else {
            visibleFragment
        }
    }


    /**
     * Returns true only when the account is unpurchased, neither a grant-access nor a rate-us
     * sheet is showing, the container is an SshNavigationDrawerActivity, and the visible fragment
     * is a SharingFragment.
     */
    private fun canShowInAppMessage(): Boolean {
        if (AppComponents2.instance.getPurchaseHelper().isPurchased()) {
            return false
        }
        if (grantAccessShown) {
            return false
        }
        if (rateUsShown) {
            return false
        }
        if (containerView !is SshNavigationDrawerActivity) {
            return false
        }
        val topFragment = findVisibleFragment(containerView.supportFragmentManager)
        return topFragment is SharingFragment
    }

    /**
     * Used by every rate-us exit path, so that a finished survey also clears rateUsShown.
     */
    private fun dismissMessage(inAppMessage: InAppMessage) {
        finishMessage(inAppMessage)
        rateUsShown = false
    }


    /**
     * The sheet gets the shared listener below, so every grant-access sheet reports to the same
     * three handlers.
     */
    private fun showGrantAccessSheet(inAppMessage: InAppMessage) {
        remembered { GrantAccessBottomSheetDialogFragment(inAppMessage, listener) }
            .show(
                containerView.supportFragmentManager,
                "GrantAccessBottomSheetDialogFragment"
            )
        grantAccessShown = true
    }

    /**
     * A single instance is shared by every grant-access sheet. Confirming or declining only
     * finishes the message; dismissal is what frees the queue slot and the shown flag.
     */
    private val listener: GrantAccessBottomSheetDialogFragment.Listener =
        object : GrantAccessBottomSheetDialogFragment.Listener {
            override fun onConfirmed(inAppMessage: InAppMessage) {
                finishMessage(inAppMessage)
            }

            override fun onDeclined(inAppMessage: InAppMessage) {
                finishMessage(inAppMessage)
            }

            // The dismissed message is removed from the queue and the flag is cleared.
            // routeToConfirmAccess(null) then starts a new collector that shows the next queued
            // message, if there is one, without queuing anything new.
            override fun onDismissed(inAppMessage: InAppMessage) {
                pendingMessages.remove(inAppMessage)
                grantAccessShown = false
                routeToConfirmAccess(null)
            }
        }

    private fun openGooglePlayReview() {
        // The review flow is launched once the store has answered the request; a failed request
        // shows nothing.
        containerView.lifecycleScope.launch {
            val reviewManager = ReviewManagerFactory.create(containerView)
            reviewManager.requestReviewFlow().addOnSuccessListener { reviewInfo ->
                reviewManager.launchReviewFlow(containerView, reviewInfo)
            }
        }
    }

    /**
     * If no app can open the review page, the exception is reported and nothing is shown.
     */
    private fun openG2Reviews() {
        val uri = Uri.parse("https://www.g2.com/products/termius/reviews/start")
        val goToAppStoreIntent = Intent(Intent.ACTION_VIEW, uri)
        try {
            containerView.startActivity(goToAppStoreIntent)
        } catch (exception: ActivityNotFoundException) {
            ErrorReporter.report(exception)
        }
    }

    /**
     * The property initializers above, including remakers and listener, have already run by this
     * point; this block only fills in the orchestrator.
     */
    init {
        inAppMessageManager = AppComponents2.instance.getCloudSyncOrchestrator()
    }
}
