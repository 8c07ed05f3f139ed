/*
 * Checks that the key-value storage returns the exact bytes stored under a key, and returns the
 * caller's default once the key is removed.
 */
package keyvalue

import com.server.auditor.ssh.client.app.TermiusStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyValueStorageTest {

    @Test
    fun keepsTheBytesPutUnderAKeyUntilTheyAreRemoved() {
        val storage = TermiusStorage.getInstance().keyValueStorage
        // The default is returned as the same instance when nothing is stored, which assertSame
        // checks.
        val absent = byteArrayOf(0)
        // A negative byte checks that signed values come back unchanged.
        storage.putEncrypted("6b6579", byteArrayOf(1, 2, -3))
        assertArrayEquals(byteArrayOf(1, 2, -3), storage.getEncrypted("6b6579", absent))
        storage.remove("6b6579")
        assertSame(absent, storage.getEncrypted("6b6579", absent))
    }
}
