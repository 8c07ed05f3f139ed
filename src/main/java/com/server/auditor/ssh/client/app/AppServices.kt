package com.server.auditor.ssh.client.app

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.serialization.json.Json

/**
 * Hands the app's cloud API stores what they call the API with. The key is asked of
 * [apiKeyProvider] on every call, so a key stored or cleared later is used from the next call on.
 */
class AppServices(private val apiKeyProvider: () -> ApiKey?) {

    /** Over the key the app's storage holds. */
    constructor() : this({ TermiusStorage.getInstance().apiKey })

    val apiKey: ApiKey?
        get() = apiKeyProvider()

    /** A client that sends the current device key; fails when no key is stored. */
    val authSyncRestInterface: SyncRestInterface
        get() = RetrofitHelper.getAuthSyncRestInterface(apiKeyProvider())

    companion object {
        /** The JSON format of the API clients that use kotlinx serialization. */
        val jsonSerializer = Json { ignoreUnknownKeys = true }
    }
}
