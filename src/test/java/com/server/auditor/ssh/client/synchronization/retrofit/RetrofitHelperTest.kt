/*
 * Checks that the authenticated sync client built from an ApiKey reaches a local CloudApiServer
 * and sends the device headers with each call. The test starts the server and registers a key for
 * one user. It then calls getProfile synchronously and checks both the response and the request
 * the server recorded.
 */
package com.server.auditor.ssh.client.synchronization.retrofit

import com.server.auditor.ssh.client.BuildConfig
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.CloudApiServer

@RunWith(RobolectricTestRunner::class)
class RetrofitHelperTest {

    private val server = CloudApiServer()

    /**
     * Runs after every test, including failed ones, so the server started inside a test is always
     * shut down.
     */
    @After
    fun tearDown() = server.stop()

    @Test
    fun authClientReachesTheServerWithDeviceHeaders() {
        server.start()
        // addKey returns the token the server will accept, and the client is built from that same
        // value.
        val key = server.addKey("user@example.com")

        val response = RetrofitHelper.getAuthSyncRestInterface(ApiKey("user@example.com", key)).getProfile().execute()

        assertEquals(200, response.code())
        assertEquals("{\"username\":\"user@example.com\",\"plan\":{\"type\":\"free\"},\"email_verified\":false,\"two_factor\":false}", response.body()?.string())
        // The !! fails the test at once if the server recorded no request.
        val request = server.takeRequest()!!
        assertEquals("DeviceToken $key", request.getHeader("Authorization"))
        assertEquals("Google", request.getHeader("X-DEVICE-PLATFORM"))
        assertEquals(BuildConfig.VERSION_NAME, request.getHeader("X-DEVICE-APP-VERSION"))
    }
}
