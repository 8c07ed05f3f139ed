/*
 * Checks the three outcomes of BreachChecker against a local BreachRangeServer. The checker gets a
 * BreachCheckApi on the IO dispatcher and the shared ConfigManager. runBlocking is needed because
 * check suspends.
 */
package passwordcheck

import breachapi.BreachCheckApi
import config.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.BreachRangeServer

@RunWith(RobolectricTestRunner::class)
class BreachCheckerTest {

    private val server = BreachRangeServer()

    @After
    fun tearDown() = server.stop()

    // The screens hand the checker the password hex-encoded.
    private fun hex(password: String) = password.toByteArray().joinToString("") { "%02x".format(it) }.toByteArray()

    @Test
    fun reportsBreachedPasswordsAndPassesAnUnknownOne() = runBlocking {
        server.start()
        val checker = BreachChecker(BreachCheckApi(Dispatchers.IO), ConfigManager.getInstance())

        // Each password gets the result set by the local server's data, with the unlisted third
        // one reported as Safe.
        assertEquals(BreachChecker.Result.Breached, checker.check(hex("sunshine42")))
        assertEquals(BreachChecker.Result.Compromised, checker.check(hex("password")))
        assertEquals(BreachChecker.Result.Safe, checker.check(hex("vivid-otter-83-lantern")))
    }
}
