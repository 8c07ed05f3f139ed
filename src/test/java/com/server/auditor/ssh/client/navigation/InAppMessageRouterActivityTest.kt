/*
 * Checks how the main screen routes an in-app message's deep link, against a local CloudApiServer
 * whose inbox holds one message per test. mainScreenController signs the user in, seeds the
 * message, starts SshNavigationDrawerActivity and polls until InAppMessageRouterViewModel has the
 * messages. Tests then pause, resume, stop or recreate the controller to check that each message
 * acts once. The server's inAppMessages list is also the record of marking: an entry gone from it
 * means the app reported that message to the server.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.server.auditor.ssh.client.app.TermiusApplication
import nc.HexUtils
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class InAppMessageRouterActivityTest {

    /**
     * Each test starts this server inside mainScreenController, and tearDown stops it.
     */
    private val server = CloudApiServer()
    private val user = "user@example.com"

    @After
    fun tearDown() = server.stop()

    /** Signs in, serves one message with [deepLink] and opens the main screen on it. */
    private fun mainScreenWithMessage(deepLink: String): SshNavigationDrawerActivity = mainScreenController(deepLink).get()

    /**
     * The server starts, the key is stored and the message is seeded before setup(), so create,
     * start and resume already see all three.
     */
    private fun mainScreenController(deepLink: String): ActivityController<SshNavigationDrawerActivity> {
        server.start()
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
        // Replaces the user's inbox with exactly one message, id 7. Its deep_link picks the route
        // the test exercises.
        server.inAppMessages[user] = mutableListOf(Gson().toJsonTree(mapOf("id" to 7, "deep_link" to deepLink)) as JsonObject)
        val controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        // A ViewModelProvider scoped to this activity returns the instance the activity already
        // holds, so this LiveData shows what the activity loaded.
        val messages = ViewModelProvider(controller.get())[InAppMessageRouterViewModel::class.java].inAppMessagesLiveData
        // The wait ends once the LiveData holds any value, even an empty list.
        waitFor { messages.value != null }
        return controller
    }

    /** [mainScreenController] with no lock set: the start opens no lock screen, so the main screen stays on top. */
    private fun unlockedMainScreen(deepLink: String): ActivityController<SshNavigationDrawerActivity> = mainScreenController(deepLink).also {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls for up to 5 000 ms, sleeping 10 ms and draining the main looper each round. On timeout
     * it returns quietly, so callers assert the condition again afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun migrationMessageOpensNewCryptoAndIsMarkedOnTheServer() {
        // Committed synchronously, so the migration-available preference is set before the
        // activity starts and the message is routed.
        TermiusStorage.getInstance().preferences.edit().putBoolean("new_crypto_migration_available", true).commit()

        val main = mainScreenController("termius-message://migrate-to-new-crypto")

        // nextStartedActivity pops the oldest recorded start, so the new-crypto screen must be the
        // first one launched.
        assertEquals(NewCryptoActivity::class.java.name, shadowOf(main.get()).nextStartedActivity?.component?.className)
        // The inbox empties only after the app has marked message 7, which can land after the
        // screen opens.
        waitFor { server.inAppMessages[user]!!.isEmpty() }
        assertTrue(server.inAppMessages[user]!!.isEmpty())
        // The main screen made again after a turn does not open the move again.
        main.recreate()
        assertTrue(generateSequence { shadowOf(main.get()).nextStartedActivity }.none { it.component?.className == NewCryptoActivity::class.java.name })
    }

    @Test
    fun unknownDeepLinkIsIgnored() {
        val activity = mainScreenWithMessage("termius-message://unknown")

        // No screen is started: no lock is set, so the start opens no lock screen either.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })
        // The message is still on the server, so an ignored link is not marked as handled.
        assertEquals(1, server.inAppMessages[user]!!.size)
    }

    @Test
    fun surveyOnTheSharingTabLeadsFromALowRatingToTextFeedback() {
        val main = mainScreenController("termius-message://ces-survey")
        val activity = main.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Before the sharing tab is picked, no survey sheet exists.
        assertNull(activity.supportFragmentManager.findFragmentByTag("rateUsBottomSheet"))

        // The survey waits for the sharing tab, and shows when the main screen comes back to it.
        val rateUs = rateUsSheetOnTheSharingTab(main)

        // A rating of two closes the rate-us sheet and opens the text feedback sheet, as the next
        // assertions check.
        rateUs.requireDialog().findViewById<android.view.View>(R.id.rate_two_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("rateUsBottomSheet"))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("textFeedbackBottomSheet"))
    }

    @Test
    fun aSurveyEndedBySkippingTheTextFeedbackIsNotShownAgainOnResume() {
        val main = mainScreenController("termius-message://ces-survey")
        val activity = main.get()
        rateUsSheetOnTheSharingTab(main).requireDialog().findViewById<android.view.View>(R.id.rate_two_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val feedback = activity.supportFragmentManager.findFragmentByTag("textFeedbackBottomSheet") as DialogFragment
        feedback.requireDialog().findViewById<android.view.View>(R.id.skip_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Counts every dialog shown so far, so the later check catches any new sheet, even one
        // dismissed at once.
        val sheetsShown = ShadowDialog.getShownDialogs().size

        // A pause and resume is what first brought the survey up, so it is the step that must not
        // bring it back.
        main.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()

        // No sheet opens again, not even one that closes itself at once.
        assertEquals(sheetsShown, ShadowDialog.getShownDialogs().size)
    }

    /** Picks the sharing tab and comes back to the main screen: the survey's rate-us sheet, shown there. */
    private fun rateUsSheetOnTheSharingTab(main: ActivityController<SshNavigationDrawerActivity>): DialogFragment {
        // performIdentifierAction selects the drawer entry as a tap would, switching the content
        // to sharing.
        main.get().findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        main.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        return main.get().supportFragmentManager.findFragmentByTag("rateUsBottomSheet") as DialogFragment
    }

    @Test
    fun kexMessageAsksForAccessOnlyOnceUnlocked() {
        // A PIN is set: the start locks the app and opens the lock screen.
        val pin = "70696E5F73637265656E5F696E74656E745F636F6465"
        // Stores the SHA-256 of 1234, encrypted, under the key held in pin. The four keypad
        // presses below match that hash.
        TermiusStorage.getInstance().keyValueStorage.putEncrypted(pin, HexUtils.getSHA256("1234").toByteArray())
        val main = mainScreenController("termius-message://kex")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = "GrantAccessBottomSheetDialogFragment"
        // While the app is locked, the access sheet stays closed even though the kex message has
        // loaded.
        assertNull(main.get().supportFragmentManager.findFragmentByTag(sheet))

        val lockIntent = generateSequence { shadowOf(main.get()).nextStartedActivity }
            .first { it.component?.className == PinScreenActivity::class.java.name }
        val lock = Robolectric.buildActivity(PinScreenActivity::class.java, lockIntent).setup().get()
        // Presses 1, 2, 3 and 4 on the lock screen's keypad.
        listOf(R.id.buttonNumPin1, R.id.buttonNumPin2, R.id.buttonNumPin3, R.id.buttonNumPin4).forEach {
            lock.findViewById<android.view.View>(it).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(TermiusApplication.isAppLocked())

        // The main screen comes back when the lock screen closes.
        main.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Only after the unlock and a resume does the kex message open the access sheet.
        assertNotNull(main.get().supportFragmentManager.findFragmentByTag(sheet))
    }

    /** The unlocked main screen, its access request answered with [button]. */
    private fun answeredAccessRequest(button: Int) = unlockedMainScreen("termius-message://kex").also { main ->
        val sheet = main.get().supportFragmentManager.findFragmentByTag("GrantAccessBottomSheetDialogFragment") as DialogFragment
        sheet.requireDialog().findViewById<android.view.View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anAnsweredAccessRequestIsNotAskedAgain() {
        val main = answeredAccessRequest(R.id.confirm_button)

        // Away from the app and back.
        main.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(main.get().supportFragmentManager.findFragmentByTag("GrantAccessBottomSheetDialogFragment"))
    }

    @Test
    fun aDeclinedAccessRequestIsNotAskedAgainOnceTurned() {
        val main = answeredAccessRequest(R.id.decline_button)

        // recreate rebuilds the activity from saved state, as a rotation does, so the decline must
        // survive it.
        main.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(main.get().supportFragmentManager.findFragmentByTag("GrantAccessBottomSheetDialogFragment"))
    }

    @Test
    fun anAccessSheetTurnedWithThePhoneComesBackOnceAndSendsItsAnswer() {
        val main = unlockedMainScreen("termius-message://kex")

        main.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        val sheets = main.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
        // Exactly one dialog fragment: the restored sheet, with no second copy added by the new
        // activity.
        assertEquals(1, sheets.size)
        sheets.single().requireDialog().findViewById<android.view.View>(R.id.confirm_button).performClick()
        // Confirming on the restored sheet still reaches the server, which then drops the message
        // from the inbox.
        waitFor { server.inAppMessages[user]!!.isEmpty() }
        assertTrue(server.inAppMessages[user]!!.isEmpty())
    }
}
