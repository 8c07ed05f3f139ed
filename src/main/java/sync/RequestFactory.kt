package sync

import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface

/** Makes the cloud API clients of the sync, as [config] says. */
class RequestFactory(val config: SyncConfig) {

    /** A client for the current device key, or null when no account is signed in. */
    fun create(): SyncRestInterface? = config.apiKey()?.let(config.api)
}
