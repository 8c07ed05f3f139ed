package interactors

import api.SyncStore
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import data.KeyValueBridge
import data.LoadMoreListener
import data.RemoteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * The realtime channel that tells the app of changes made elsewhere to the account's data; its
 * work runs in its own scope on [dispatcher].
 */
class CentrifugeClientInteractor(
    private val syncStore: SyncStore,
    private val keyValueBridge: KeyValueBridge,
    private val localRepository: LoadMoreListener,
    private val remoteRepository: RemoteRepository,
    private val repository: InsensitiveKeyValueRepository,
    private val gson: Gson,
    private val syncServiceHelper: SyncServiceHelper,
    private val dispatcher: ExecutorCoroutineDispatcher
) {

    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /** Stops the channel's work in progress. */
    fun disconnect() = scope.coroutineContext.cancelChildren()
}
