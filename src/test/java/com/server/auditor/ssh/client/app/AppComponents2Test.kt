/*
 * Checks the app's component container through its single shared instance. By reflection, every
 * public, parameterless get-prefixed method declared on the class must return a non-null object,
 * and must return the same object on a second call. The two JSON converters must differ only in
 * writing null map values. The API key provider must read the stored key when asked, not keep the
 * key present when it was built.
 */
package com.server.auditor.ssh.client.app

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppComponents2Test {

    private val components = AppComponents2.instance

    @Test
    fun everyGetterBuildsItsObjectOnceAndThenHandsOutTheSameOne() {
        val getters = AppComponents2::class.java.declaredMethods.filter {
            Modifier.isPublic(it.modifiers) && it.name.startsWith("get") && it.parameterCount == 0
        }
        // The count pins how many public, parameterless get-prefixed methods the class declares,
        // so adding or removing one breaks this line first.
        assertEquals(46, getters.size)
        for (getter in getters) {
            val first = getter.invoke(components)
            assertNotNull(getter.name, first)
            assertSame(getter.name, first, getter.invoke(components))
        }
    }

    @Test
    fun onlyTheGsonWithNullsWritesNulls() {
        val value = mapOf("a" to null)
        assertEquals("{\"a\":null}", components.jsonConverterWithNulls.toJson(value))
        assertEquals("{}", components.jsonConverter.toJson(value))
    }

    @Test
    fun theApiKeyProviderSeesAKeyStoredOrClearedAfterItWasBuilt() {
        val provider = components.apiKeyProvider
        TermiusStorage.getInstance().apiKey = ApiKey("ann", "k1")
        assertEquals("k1", provider.apiKey?.key)
        TermiusStorage.getInstance().apiKey = null
        assertNull(provider.apiKey)
    }
}
