/*
 * End-to-end Robolectric tests of the team trial that sharing a group opens. shareProd goes from
 * the main drawer's sharing entry to the Prod group and Share, lets GroupSharingActivity start
 * TeamTrialViaSharingActivity, and returns that trial once its landing shows. nameTeam takes the
 * trial to its team-name step. From there the tests drive sign-in or sign-up, invites, success and
 * error screens, and check both the views and what CloudApiServer recorded. The server, the "Prod"
 * group stored in setUp and the static IntegrityManagerFactory.deviceIntegrity flag are shared.
 * tearDown resets that flag, so a test that clears it does not affect the next one.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ixtelix.CreateTeamPromoAdapter
import app.ixtelix.InviteMemberAdapter
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.navigation.GroupSharingActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class TeamTrialViaSharingTest {

    private val server = CloudApiServer()
    private val user = "owner@example.com"
    private lateinit var prod: GroupDBModel
    /**
     * Kept so a test can later deliver the trial's result back to the main screen.
     */
    private lateinit var main: SshNavigationDrawerActivity
    /**
     * The intent the main screen started for a result, reused as the request in receiveResult.
     */
    private lateinit var askedForSharing: Intent

    @Before
    fun setUp() {
        server.start()
        // also stores the group through the database adapter and keeps the model, whose
        // idInDatabase the result checks compare against.
        prod = GroupDBModel("Prod").also(AppComponents.getInstance().groupDBAdapter::putItem)
    }

    @After
    fun tearDown() {
        server.stop()
        // Puts back the default that signUpRefusedByTheIntegrityCheck… changes.
        IntegrityManagerFactory.deviceIntegrity = true
    }

    private fun signIn() {
        // Only tests that call this are signed in. The others reach the account step and sign up.
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Unlike the other file's helper, this one idles first and then checks. It gives up after
        // 1500 rounds of 10 ms, about 15 s, with an AssertionError.
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Main screen → Sharing → Prod → Share: the account has no team, so the team trial opens on its landing. */
    private fun shareProd(): AppCompatActivity {
        main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.drawer_sharing, 0)
        // The share list is filled asynchronously and holds one row, Prod, which is clicked next.
        idleUntil { main.findViewById<ListView>(R.id.share_list)?.adapter?.count == 1 }
        main.findViewById<ListView>(R.id.share_list).let { it.performItemClick(it, 0, 0) }
        main.findViewById<Button>(R.id.share_button).performClick()
        // The main screen started the sharing screen for a result, and that request is recorded
        // here.
        askedForSharing = shadowOf(main).nextStartedActivityForResult.intent
        val sharing = Robolectric.buildActivity(GroupSharingActivity::class.java, askedForSharing).setup().get()
        // The account has no team, so the sharing screen finishes straight away after starting the
        // trial.
        assertTrue(sharing.isFinishing)
        val trial = Robolectric.buildActivity(TeamTrialViaSharingActivity::class.java, shadowOf(sharing).nextStartedActivity).setup().get()
        // The landing is in place once its start button exists.
        idleUntil { trial.findViewById<View>(R.id.start_button) != null }
        return trial
    }

    /** Landing → Start → team name [team] → Create. */
    private fun nameTeam(trial: AppCompatActivity, team: String) {
        trial.findViewById<View>(R.id.start_button).performClick()
        idleUntil { trial.findViewById<EditText>(R.id.team_name_field) != null }
        trial.findViewById<EditText>(R.id.team_name_field).setText(team)
        // What follows depends on the account: signed in, the team is created; signed out, the
        // account step shows.
        trial.findViewById<View>(R.id.continue_button).performClick()
    }

    /**
     * The invite step counts as shown once its email field exists.
     */
    private fun inviteScreenShown(trial: AppCompatActivity) = trial.findViewById<View>(R.id.invite_member_input_field) != null

    @Test
    fun signedInTeamTrialCreatesTheTeamSharesTheGroupInvitesAndHandsTheGroupBack() {
        signIn()
        val trial = shareProd()
        nameTeam(trial, "Acme")
        idleUntil { inviteScreenShown(trial) }

        // The !! fails the test if no team was created for the owner.
        val team = server.teams[user]!!
        assertEquals("Acme", team["name"])
        // The new team's id is also stored locally.
        assertEquals(team["id"], TermiusStorage.getInstance().teamId)
        assertTrue(server.sharingKeys.containsKey(user))
        // single fails unless exactly one group row is titled Prod, and that row must have
        // is_shared set to 1.
        assertEquals(1, server.rows(user, "groups").single { it["title"].asString == "Prod" }["is_shared"].asInt)

        trial.findViewById<EditText>(R.id.invite_member_input_field).setText("ann@example.com")
        trial.findViewById<View>(R.id.invite_member_button).performClick()
        val items = (trial.findViewById<RecyclerView>(R.id.recycler_view).adapter as InviteMemberAdapter).items
        // Same completion check as in the fragment test: a single invite item with progressType 2.
        idleUntil { items.singleOrNull()?.progressType == 2 }
        assertEquals("Invitation sent", items[0].message)
        // The server keys invites by the team id as a string.
        assertEquals("member", server.teamInvites[team["id"].toString()]!!.single()["role"].asString)

        trial.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { trial.findViewById<View>(R.id.done_button) != null }
        trial.findViewById<View>(R.id.done_button).performClick()
        idleUntil { trial.isFinishing }
        // 1002 is the result code the test expects, and the group id travels in the
        // "groupIdForUpdate" extra. The default 0 would mean the extra is missing.
        assertEquals(1002, shadowOf(trial).resultCode)
        assertEquals(prod.idInDatabase, shadowOf(trial).resultIntent.getLongExtra("groupIdForUpdate", 0))
        // forwarded past the sharing screen, the result reaches the sharing tab
        shadowOf(main).receiveResult(askedForSharing, 1002, shadowOf(trial).resultIntent)
        // The toast shows that the main screen handled the forwarded result for Prod.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Prod is shared with your team." }
    }

    @Test
    fun backOnTheSuccessScreenHandsTheGroupBackLikeDone() {
        signIn()
        val trial = shareProd()
        nameTeam(trial, "Acme")
        idleUntil { inviteScreenShown(trial) }
        trial.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { trial.findViewById<View>(R.id.done_button) != null }

        // Back here ends the flow with the same result code and group extra as Done.
        trial.onBackPressedDispatcher.onBackPressed()
        idleUntil { trial.isFinishing }
        assertEquals(1002, shadowOf(trial).resultCode)
        assertEquals(prod.idInDatabase, shadowOf(trial).resultIntent.getLongExtra("groupIdForUpdate", 0))
    }

    @Test
    fun offlineAtTeamCreationRetriesTheTeamCreationOrEndsTheFlow() {
        signIn()
        val trial = shareProd()
        // Taking the server down before Create makes team creation fail.
        server.down = true
        nameTeam(trial, "Acme")
        idleUntil { trial.findViewById<View>(R.id.retry_button) != null }
        assertEquals("No connection", trial.findViewById<TextView>(R.id.title).text.toString())

        server.down = false
        // With the server back, Retry repeats team creation and reaches the invite step.
        trial.findViewById<View>(R.id.retry_button).performClick()
        idleUntil { inviteScreenShown(trial) }
        assertEquals("Acme", server.teams[user]!!["name"])

        server.down = true
        // A second trial is built straight from the intent helper, skipping the share path, and
        // the server is down again.
        val again = Robolectric.buildActivity(TeamTrialViaSharingActivity::class.java, TeamTrialViaSharingActivity.intent(trial, prod)).setup().get()
        idleUntil { again.findViewById<View>(R.id.start_button) != null }
        nameTeam(again, "Other")
        idleUntil { again.findViewById<View>(R.id.retry_button) != null }
        // Closing instead of retrying finishes the trial with RESULT_CANCELED and no group.
        again.findViewById<View>(R.id.close_button).performClick()
        idleUntil { again.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
    }

    @Test
    fun signedOutTeamTrialSignsUpCreatesTheTeamAndSharesTheGroup() {
        // Not signed in, so after the team name the flow asks for an email and password.
        val trial = shareProd()
        nameTeam(trial, "Acme")
        idleUntil { trial.findViewById<EditText>(R.id.email_field) != null }
        trial.findViewById<EditText>(R.id.email_field).setText("new@example.com")
        trial.findViewById<EditText>(R.id.password_field).setText("Secret-pass-1")
        trial.findViewById<View>(R.id.continue_button).performClick()
        idleUntil { inviteScreenShown(trial) }

        // The server records the sign-up password, which shows the account was created with what
        // was typed.
        assertEquals("Secret-pass-1", server.passwords["new@example.com"])
        assertEquals("Acme", server.teams["new@example.com"]!!["name"])
        // The group can be marked shared after the invite step appears, so this waits for it.
        idleUntil { server.rows("new@example.com", "groups").any { it["title"].asString == "Prod" && it["is_shared"].asInt == 1 } }
    }

    @Test
    fun signUpRefusedByTheIntegrityCheckShowsTheErrorScreenWhoseBackReturnsToTheAccountStep() {
        // A failed device integrity check is expected to refuse the sign-up.
        IntegrityManagerFactory.deviceIntegrity = false
        val trial = shareProd()
        nameTeam(trial, "Acme")
        idleUntil { trial.findViewById<EditText>(R.id.email_field) != null }
        trial.findViewById<EditText>(R.id.email_field).setText("new@example.com")
        trial.findViewById<EditText>(R.id.password_field).setText("Secret-pass-1")
        trial.findViewById<View>(R.id.continue_button).performClick()

        idleUntil { trial.findViewById<View>(R.id.retry_button) != null }
        assertEquals("Something went wrong", trial.findViewById<TextView>(R.id.title).text.toString())
        // Neither an account nor a team reached the server.
        assertTrue(server.passwords.isEmpty())
        assertTrue(server.teams.isEmpty())

        // Back goes up past the loading screen to the account step, the email kept
        trial.onBackPressedDispatcher.onBackPressed()
        idleUntil { trial.findViewById<EditText>(R.id.email_field) != null }
        assertEquals("new@example.com", trial.findViewById<EditText>(R.id.email_field).text.toString())
    }

    @Test
    fun promoHasThreePagesAndNoFourth() {
        signIn()
        val trial = shareProd()
        val pager = trial.findViewById<ViewPager2>(R.id.promo_pager)
        // The promo pager has exactly three pages.
        assertEquals(3, pager.adapter!!.itemCount)
        idleUntil { trial.findViewById<TextView>(R.id.title_view) != null }
        assertEquals(trial.getString(R.string.create_team_promo_first_panel_title), trial.findViewById<TextView>(R.id.title_view).text.toString())

        // Makes a separate holder, using the ViewPager2's inner RecyclerView (its first child) as
        // the parent.
        val holder = (pager.adapter as CreateTeamPromoAdapter).onCreateViewHolder(pager.getChildAt(0) as RecyclerView, 0)
        // Panels are numbered 0 to 2, and binding index 3 throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { holder.bindPanel(3) }
    }

    @Test
    fun hostInNoGroupNamesItsNewGroupFirstAndABlankNameKeepsCreateOff() {
        // Overrides the extras with group id -1 and sharing type "HOST_SHARING", the case of a
        // host that is in no group.
        val intent = TeamTrialViaSharingActivity.intent(RuntimeEnvironment.getApplication(), prod)
            .putExtra(CreateIxteLixLanding.SHARING_GROUP_ID, -1L).putExtra(CreateIxteLixLanding.SHARING_TYPE, "HOST_SHARING")
        val trial = Robolectric.buildActivity(TeamTrialViaSharingActivity::class.java, intent).setup().get()
        idleUntil { trial.findViewById<View>(R.id.start_button) != null }
        trial.findViewById<View>(R.id.start_button).performClick()
        // The group-name field comes prefilled with "Shared", so Create starts enabled.
        idleUntil { trial.findViewById<EditText>(R.id.group_name_field)?.text?.toString() == "Shared" }
        val create = trial.findViewById<View>(R.id.create_button)
        assertTrue(create.isEnabled)

        // A name of only spaces turns Create off, and a real name turns it back on.
        trial.findViewById<EditText>(R.id.group_name_field).setText("  ")
        assertFalse(create.isEnabled)
        trial.findViewById<EditText>(R.id.group_name_field).setText("Web")
        create.performClick()
        // Creating the group moves the flow on to the team-name step.
        idleUntil { trial.findViewById<EditText>(R.id.team_name_field) != null }
    }
}
