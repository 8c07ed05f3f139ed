/*
 * Drives the debug panel reached from the main screen's navigation drawer under Robolectric,
 * against a local cloud API server. The main screen is reached the way the app reaches it: the
 * splash activity is set up, and its started intents are scanned for the drawer activity's intent,
 * which then starts that activity. The tests store and reread settings, unshare synced rows and
 * check them on the server, create and delete sample data across eleven tables, and click a
 * snackbar button after a rotation. A release build is simulated by shadowing the application's
 * debug flag. Background work is awaited by polling while the main looper is idled.
 */
package com.server.auditor.ssh.client.debug

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.DbModelAbstract
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import com.server.auditor.ssh.client.navigation.MainScreenKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class DebugPanelTest {

    /**
     * Stopped after every test, including tests that never call start.
     */
    private val server = CloudApiServer()

    @After
    fun stop() = server.stop()

    /**
     * Runs every task already queued on the main looper; fragment transactions and work posted
     * back from clicks only happen after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun mainScreen(): SshNavigationDrawerActivity = mainScreenController().get()

    private fun mainScreenController(): ActivityController<SshNavigationDrawerActivity> {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The sequence ends at the first null from nextStartedActivity, so first throws if the
        // splash never started the drawer activity.
        val intent = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == SshNavigationDrawerActivity::class.java.name }
        // setup runs the activity through create, start, resume and visible, so its drawer and
        // views exist when it is returned.
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, intent).setup()
    }

    private fun SshNavigationDrawerActivity.drawer() = findViewById<NavigationView>(R.id.navigation_view).menu

    private fun SshNavigationDrawerActivity.openPanel(): View {
        // Acts as if the drawer item were chosen; the idle lets the resulting fragment transaction
        // commit before the content frame is searched.
        drawer().performIdentifierAction(R.id.drawer_debug, 0)
        idle()
        // The cast fails if the content frame holds any other fragment, so this also checks that
        // the entry opened the panel.
        return (supportFragmentManager.findFragmentById(R.id.content_frame) as DebugPanelFragment).requireView()
    }

    @Test
    fun debugEntryOpensThePanelWhoseSettingsAreStoredAndWhoseUnshareReachesTheCloud() {
        server.start()
        server.teams["ann"] = mapOf("id" to 7, "name" to "Ops team") // shared rows are a team's: a profile sync without it drops them
        MainScreenKit.signIn(server, "ann")
        val components = AppComponents.getInstance()
        components.hostDBAdapter.putItem(HostDBModel().apply { title = "h1"; setShared(true) })
        components.sharedSshConfigIdentityDBAdapter.putItem(SharedSshConfigIdentityDBModel(1, 1))
        // Bob's key shared with his identity, and a personal key (Sync keys & identities is off).
        val bob = components.sshKeyDBAdapter.putItem(SshKeyDBModel().apply { label = "bob"; setShared(true) })
        components.identityDBAdapter.putItem(IdentityDBModel().apply { title = "bob"; sshKeyId = bob; setShared(true) })
        // get blocks until the full sync finishes, so the server holds the shared rows before they
        // are checked.
        components.syncServiceHelper.startFullSync().get()
        // Added after the sync, so the server holds only the shared key, which is why each table
        // below has a single row.
        components.sshKeyDBAdapter.putItem(SshKeyDBModel().apply { label = "mine" })
        val sharedTables = listOf("hosts", "shared_ssh_config_identities", "ssh_keys", "identities")
        // single requires exactly one server row per table for the account, and each of the four
        // must be marked shared.
        assertEquals(listOf(1, 1, 1, 1), sharedTables.map { server.rows("ann", it).single()["is_shared"].asInt })
        val main = mainScreen()
        assertTrue(main.drawer().findItem(R.id.drawer_debug).isVisible)

        var panel = main.openPanel()
        panel.findViewById<View>(R.id.appearance_dark).performClick()
        panel.findViewById<View>(R.id.trial_onboarding_finished).performClick()
        idle()
        // The dark option is stored as appearance 1, and the finished-onboarding switch as true
        // under the welcome flow's name.
        assertEquals(1, TermiusStorage.getInstance().appearance)
        assertTrue(TermiusStorage.getInstance().insensitiveKeyValueRepository.getBoolean(WelcomeScreenPresenter.FLOW_NAME, false))

        // Opened again so the views are built anew and must show what was stored, not what was
        // clicked.
        panel = main.openPanel()
        assertTrue(panel.findViewById<CompoundButton>(R.id.trial_onboarding_finished).isChecked)
        assertTrue(panel.findViewById<CompoundButton>(R.id.appearance_dark).isChecked)

        panel.findViewById<View>(R.id.unshare_everything).performClick()
        // Awaited because unsharing runs in the background: the shared identity link is deleted on
        // the server, and is_shared is cleared on the other three rows.
        await { server.rows("ann", "shared_ssh_config_identities").single().has("deleted") }
        assertEquals(listOf(0, 0, 0), listOf("hosts", "ssh_keys", "identities").map { server.rows("ann", it).single()["is_shared"].asInt })
        // Unsharing deletes neither key on the device, whether shared or personal.
        assertEquals(listOf("bob", "mine"), components.sshKeyDBAdapter.itemListWhichNotDeleted.map { it.label })
    }

    @Test
    fun sampleDataForSharingIsMadeToBeSyncedAndDeletedAgain() {
        val panel = mainScreen().openPanel()
        val components = AppComponents.getInstance()
        val tables = with(components) {
            // One adapter per table the sample data fills; each must end with exactly one row that
            // is not deleted.
            listOf(groupDBAdapter, hostDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter, identityDBAdapter, sshKeyDBAdapter,
                sshConfigIdentityDBAdapter, sharedSshConfigIdentityDBAdapter, telnetConfigIdentityDBAdapter,
                sharedTelnetConfigIdentityDBAdapter, proxyDBAdapter)
        }

        panel.findViewById<View>(R.id.create_sample_data).performClick()
        await { tables.all { it.itemsCountWhichNotDeleted == 1 } }
        val group = components.groupDBAdapter.itemListWhichNotDeleted.single()
        val host = components.hostDBAdapter.itemListWhichNotDeleted.single()
        // The sample host belongs to the sample group and uses the group's ssh config id.
        assertEquals(listOf(group.idInDatabase, group.sshConfigId), listOf(host.groupId, host.sshConfigId))
        // The host is left marked for the next sync rather than as synced.
        assertEquals(DbModelAbstract.STATUS_TO_UPDATE, host.status)
        assertEquals(components.sshKeyDBAdapter.itemListWhichNotDeleted.single().idInDatabase,
            components.identityDBAdapter.itemListWhichNotDeleted.single().sshKeyId)

        // Delete on the panel of a later start deletes them still.
        mainScreen().openPanel().findViewById<View>(R.id.delete_sample_data).performClick()
        // Deletion is checked only as zero rows that are not deleted, so rows merely marked for
        // deletion count as gone.
        await { tables.all { it.itemsCountWhichNotDeleted == 0 } }
    }

    @Test
    fun thePanelTurnedWithTheScreenStillShowsItsSnackbar() {
        val controller = mainScreenController()
        controller.get().openPanel()
        // Adds the landscape qualifier; configurationChange then applies it to the activity, as a
        // rotation would.
        RuntimeEnvironment.setQualifiers("+land")
        val main = controller.configurationChange().visible().get()
        idle()
        (main.supportFragmentManager.findFragmentById(R.id.content_frame) as DebugPanelFragment).requireView()
            .findViewById<View>(R.id.show_info_snackbar).performClick()
        idle()
        // The snackbar text is searched from the turned activity, so the snackbar must be attached
        // to a view of the current screen.
        assertEquals("Something to know", main.findViewById<TextView>(R.id.snackbar_text).text.toString())
    }

    /**
     * Polls up to 500 rounds, idling the main looper and then sleeping 10 ms, so roughly five
     * seconds of waiting lets background threads finish and post back.
     */
    private fun await(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("not reached")
    }

    @Test
    @Config(shadows = [ReleaseBuild::class], instrumentedPackages = ["com.server.auditor.ssh.client.app"])
    fun releaseBuildHasNoDebugEntry() {
        assertFalse(mainScreen().drawer().findItem(R.id.drawer_debug).isVisible)
    }

    /** A release build: the debug flag is off. */
    @Implements(TermiusApplication::class)
    class ReleaseBuild : ShadowApplication() {
        /**
         * isDebug is shadowed as a static method, hence the companion object with JvmStatic.
         */
        companion object {
            @JvmStatic
            @Implementation
            fun isDebug() = false
        }
    }
}
