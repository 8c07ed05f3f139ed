/*
 * Robolectric tests that drive the invite-colleagues fragment against a local CloudApiServer.
 * setUp starts the server, gives the owner a team with id 7, stores an API key for that owner,
 * attaches a subclass of the fragment to a bare AppCompatActivity and waits for the two-factor
 * switch to turn enabled, which the tests treat as the screen having loaded. Each test clicks a
 * view through the exposed binding. It then pumps the main looper with idleUntil until the server
 * round trip shows in the views, the clipboard or the server's recorded invites.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ixtelix.InviteMemberAdapter
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class IxteLixInviteColleaguesFragmentTest {

    /** The screen as a flow subclasses it; no flow of the tree does yet. */
    internal class InviteColleaguesScreen : IxteLixInviteColleaguesFragment() {
        /**
         * Exposes the fragment's binding, and every view the tests touch is reached through it.
         */
        val views get() = binding
        /**
         * Both overrides do nothing, so whatever the base fragment does through these two hooks is
         * left out of these tests.
         */
        override fun initRoleViews() = Unit
        override fun onInvitationLinkCopied() = Unit
    }

    private val server = CloudApiServer()
    private val user = "owner@example.com"
    private lateinit var baseUrl: String
    private lateinit var activity: AppCompatActivity
    /**
     * JUnit builds a fresh test instance per test, so each test gets its own fragment and server.
     */
    private val screen = InviteColleaguesScreen()

    @Before
    fun setUp() {
        // start() returns the base URL that the invitation-link test expects as the link's prefix.
        baseUrl = server.start()
        // Team id 7 is the key, as the string "7", under which the invite test later finds the
        // recorded invite.
        server.teams[user] = mapOf("id" to 7, "name" to "Team")
        TermiusStorage.getInstance().apiKey = ApiKey(user, server.addKey(user))
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        idleUntil { screen.views.twoFactorSwitch.isEnabled }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The condition is checked before each round. A round sleeps 10 ms and then idles the main
     * looper. After 5 s, check throws IllegalStateException("timed out").
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun invitingAnEmailListsTheMemberAndClearsTheField() {
        screen.views.inviteMemberInputField.setText("ann@example.com")
        screen.views.inviteMemberButton.performClick()

        // Clearing the field and disabling the button happen at once on click, before the server
        // answers.
        assertEquals("", screen.views.inviteMemberInputField.text.toString())
        assertFalse(screen.views.inviteMemberButton.isEnabled)
        val items = (screen.views.recyclerView.adapter as InviteMemberAdapter).items
        // Waits until the list holds exactly one item whose progressType is 2, the state in which
        // the message below is checked.
        idleUntil { items.singleOrNull()?.progressType == 2 }
        assertEquals("ann@example.com", items[0].email)
        assertEquals("Invitation sent", items[0].message)
        assertEquals(View.GONE, screen.views.inviteMemberStubView.visibility)
        val invite = server.teamInvites["7"]!!.single()
        assertEquals("ann@example.com", invite["email"].asString)
        // No role was chosen on screen, so the invite goes out with "member".
        assertEquals("member", invite["role"].asString)
    }

    @Test
    fun copyInvitationLinkPutsTheTeamsLinkOnTheClipboard() {
        screen.views.copyInvitationLink.performClick()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        idleUntil { clipboard.hasPrimaryClip() }
        // Only the prefix is checked, and it matches only if the base URL ends with a slash.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("${baseUrl}team/join/"))
        assertTrue(screen.views.copyInvitationLink.isEnabled)
    }

    @Test
    fun forced2faChangeThatFailsPutsTheSwitchBackAndOffersRetry() {
        // With the server stopped, the request to require two-factor fails.
        server.stop()
        screen.views.twoFactorSwitch.performClick()

        // The switch turning enabled again marks the failed request as handled.
        idleUntil { screen.views.twoFactorSwitch.isEnabled }
        assertFalse(screen.views.twoFactorSwitch.isChecked)
        assertEquals(View.VISIBLE, screen.views.twoFactorErrorSection.visibility)
        assertTrue(screen.views.twoFactorErrorText.text.startsWith("Could not require"))
    }
}
