package sync

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface

/** Settings of the cloud sync. */
class SyncConfig(
    /** The signed-in account's device key, or null; asked before every sync. */
    val apiKey: () -> ApiKey? = { TermiusStorage.getInstance().apiKey },
    /** Makes the cloud API client for a device key. */
    val api: (ApiKey) -> SyncRestInterface = RetrofitHelper::getAuthSyncRestInterface,
    /** Rows in one page of connection history. */
    val historyPageSize: Int = 20,
)
