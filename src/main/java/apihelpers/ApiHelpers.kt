package apihelpers

import config.ConfigManager
import com.server.auditor.ssh.client.app.TermiusStorage
import keyvalue.KeyValueStorage
import kotlinx.coroutines.CoroutineDispatcher

/** The sign-in's plain API client; the requests go through [repositories.ApiKeyRepository]. */
class ApiClient

/** Builds the sign-in's API calls; the requests go through [repositories.ApiKeyRepository]. */
class ApiCallFactory

/** Where the sign-in keeps its state: the account's device key and master password go to [termiusStorage]. */
class KeyValueDataSource(val keyValueStorage: KeyValueStorage, val termiusStorage: TermiusStorage)

/** Reports the sign-in's outcome to analytics on [dispatcher]. */
class AnalyticsApiHelper(private val configManager: ConfigManager, private val dispatcher: CoroutineDispatcher) {

    fun reportLoggedIn(method: String) = configManager.reportLoggedIn(method)
}
