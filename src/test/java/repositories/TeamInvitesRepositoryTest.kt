/*
 * Checks that TeamInvitesRepository.fetchUserType reads the user type from what a profile sync
 * stored. A local CloudApiServer is started before each test and stopped after it. setUp gives the
 * storage the user's key from that server, so each test begins signed in, and the server can be
 * given a plan before a sync.
 */
package repositories

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.SubscriptionPeriodTimeLeft
import com.server.auditor.ssh.client.models.UserType
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.CloudApiServer
import storage.InsensitiveKeyValueStore
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class TeamInvitesRepositoryTest {

    private val server = CloudApiServer()
    private val user = "user@example.com"
    private val storage = TermiusStorage.getInstance()
    private val provider = TeamInvitesRepository(
        storage, AppComponents2.instance.secureStore, InsensitiveKeyValueStore(storage.insensitiveKeyValueRepository)
    )

    @Before
    fun setUp() {
        server.start()
        storage.apiKey = ApiKey(user, server.addKey(user))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Stores the plan on the server when one is given, runs the profile and bulk sync and blocks
     * on its result, then reads the user type; with null the plans map is left as it is.
     */
    private fun syncedUserType(plan: Map<String, Any>?): UserType {
        plan?.let { server.plans[user] = it }
        AppComponents.getInstance().syncServiceHelper.startProfileAndBulkSync().get()
        return runBlocking { provider.fetchUserType() }
    }

    @Test
    fun profileSyncStoresThePlanTheUserTypeIsReadFrom() {
        // Before any sync nothing is stored, so the type is Undefined; a sync with no plan on the
        // server gives Starter.
        assertSame(UserType.Undefined, runBlocking { provider.fetchUserType() })
        assertSame(UserType.Starter, syncedUserType(null))

        // The trial ends 2 days, 5 hours and 1 minute from now: 2 whole days left, and 2 × 24 + 5
        // = 53 hours, with the extra minute keeping the hour count from dropping to 52 while the
        // test runs.
        val until = Instant.now().plus(Duration.ofDays(2).plusHours(5).plusMinutes(1)).toString()
        val trial = syncedUserType(mapOf("type" to "trial", "until" to until)) as UserType.ProTrial
        assertFalse(trial.isExpired())
        assertEquals(2, SubscriptionPeriodTimeLeft.getDaysLeft(trial.subscriptionPeriod))
        assertEquals(53, SubscriptionPeriodTimeLeft.getHoursLeft(trial.subscriptionPeriod))

        // Same future end date, but the expired flag makes the plan expired and leaves 0 days.
        val expired = syncedUserType(mapOf("type" to "pro", "until" to until, "expired" to true)) as UserType.Pro
        assertTrue(expired.isExpired())
        assertEquals(0, SubscriptionPeriodTimeLeft.getDaysLeft(expired.subscriptionPeriod))
    }

    @Test
    fun signedOutIsUndefinedWhateverWasStored() {
        syncedUserType(mapOf("type" to "team_owner"))
        // Signing out drops the key while the synced team owner plan stays stored.
        storage.apiKey = null

        assertSame(UserType.Undefined, runBlocking { provider.fetchUserType() })
    }
}
