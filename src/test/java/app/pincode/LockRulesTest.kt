/*
 * Checks the pin-code lock under Robolectric: when PinCodeLockManager opens the pin screen, how
 * salted booleans parse, and when LockStorageFactory picks plain-text storage. lockWith writes
 * four values under fixed hex keys into the encrypted key-value storage: a SHA-256 hash of a pin,
 * the minutes string, a false value salted with its own key, and lastUnlock. It then runs
 * lockIfNeeded and reports whether the pin screen was started with the enter action.
 */
package app.pincode

import android.content.Context
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import keyvalue.KeyValueStorageException
import nc.HexUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storage = TermiusStorage.getInstance().keyValueStorage

    private fun lockWith(minutes: String, lastUnlock: Long): Boolean {
        storage.putEncrypted("70696E5F73637265656E5F696E74656E745F636F6465", HexUtils.getSHA256("1234").toByteArray())
        storage.putEncrypted("70696E5F636F64655F74696D65", minutes.toByteArray())
        storage.putEncrypted("6170705F6C6F636B6564", SaltedValueUtils.saltedValueOf(false, "6170705F6C6F636B6564").toByteArray())
        storage.putEncrypted("6170705F756E6C6F636B5F74696D65", lastUnlock.toString().toByteArray())
        PinCodeLockManager().lockIfNeeded(app)
        // Reading nextStartedActivity consumes it, so each call sees only the start made by its
        // own lockIfNeeded.
        val started = shadowOf(app).nextStartedActivity ?: return false
        assertEquals(PinScreenActivity::class.java.name, started.component?.className)
        assertEquals("pin_screen_action_enter", started.action)
        return true
    }

    @Test
    fun autoLockOpensThePinScreenOnlyOnceTheIntervalHasPassed() {
        val now = System.currentTimeMillis()
        // Ten minutes since unlock exceeds a 5-minute setting, so the screen opens; one minute
        // does not.
        assertTrue(lockWith("5", now - 10 * 60_000))
        assertFalse(lockWith("5", now - 60_000))
        // Even with an hour passed, 31 does not lock, so it is not read as a 31-minute interval.
        assertFalse(lockWith("31", now - 60 * 60_000))
    }

    @Test
    fun saltedBooleansNeedTheirSalt() {
        // A salted value is the salt followed by true or false. The default comes back only when
        // the salt prefix is missing; after the salt, anything but true reads as false.
        assertEquals("abtrue", SaltedValueUtils.saltedValueOf(true, "ab"))
        assertTrue(SaltedValueUtils.parseSaltedBoolean("abtrue", "ab", false))
        assertFalse(SaltedValueUtils.parseSaltedBoolean("abxxxx", "ab", true))
        assertTrue(SaltedValueUtils.parseSaltedBoolean("xbfalse", "ab", true))
        assertFalse(SaltedValueUtils.parseSaltedBoolean("ab", "ab", false))
    }

    @Test
    fun lockStorageFallsBackToPlainTextOnlyWhenEmpty() {
        val repository = InsensitiveKeyValueRepository(app.getSharedPreferences("lock", Context.MODE_PRIVATE))
        // With no stored API level, the factory chooses plain-text storage and records 0 under
        // applock_storage_api_int.
        assertTrue(LockStorageFactory().createStorage(null, repository, 30) is PlainTextStorage)
        assertEquals(0, repository.getInt("applock_storage_api_int", -1))

        // Once level 30 and another entry are stored, the same call throws
        // KeyValueStorageException instead of returning plain-text storage.
        repository.edit().putInt("applock_storage_api_int", 30).putString("k", "v").commit()
        val failure = runCatching { LockStorageFactory().createStorage(null, repository, 30) }.exceptionOrNull()
        assertTrue(failure is KeyValueStorageException)
    }
}
