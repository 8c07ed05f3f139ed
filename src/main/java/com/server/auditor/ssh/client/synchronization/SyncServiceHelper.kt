package com.server.auditor.ssh.client.synchronization

import android.os.ResultReceiver
import app.sync.BulkAccountSyncHandler
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.adapters.HistoryDBAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters
import history.HistoryUpdateEvent
import org.greenrobot.eventbus.EventBus
import repositories.PriceRepository
import repositories.SyncConverters
import sync.SyncClient
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The app's sync with the cloud API. Each call starts its sync on one background thread, in the
 * order called, and returns at once; the returned [Future] ends with the sync, or with its error.
 * Nothing is sent while no account is signed in, and no rows while its plan doesn't sync.
 */
class SyncServiceHelper(val converters: SyncConverters, private val history: HistoryDBAdapter) {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "sync").apply { isDaemon = true } }
    private val client: SyncClient get() = converters.syncClient
    private val historyKind = SyncClient.Kind(ChangePasswordConverters.HistoryConverter(), history)

    private fun submit(task: () -> Unit): Future<*> = executor.submit(Runnable { task() })

    /** Sends the local changes of hosts, groups, keys, identities and the other kinds, then applies the server's. */
    fun startFullSync(): Future<*> = submit {
        TermiusStorage.getInstance().setSyncInProgress(true)
        try {
            converters.sync()
        } finally {
            TermiusStorage.getInstance().setSyncInProgress(false)
        }
    }

    /** Updates the account from its profile and stores the team (a team gone drops its state here) and the new-crypto offer of its bulk data. */
    fun startProfileAndBulkSync(): Future<*> = submit {
        val bulk = client.syncProfileAndBulk() ?: return@submit
        TermiusStorage.getInstance().setNewCryptoMigrationAvailable(bulk.newCryptoMigrationAvailable)
        BulkAccountSyncHandler(TermiusStorage.getInstance()).handleBulkAccountResponse(bulk)
        val team = bulk.team ?: return@submit
        TermiusStorage.getInstance().setTeamName(team.name).setTeamId(team.id)
        TermiusStorage.getInstance().keyValueStorage.apply {
            team.owner?.let { putEncrypted("team_owner", it.toByteArray()) }
            putEncrypted(PriceRepository.TEAM_MEMBERS_COUNT, team.membersCount.toString().toByteArray())
        }
    }

    /**
     * Sends the local connection history, then stores the server's page at [offset] (the first
     * when null). [receiver] then gets result code 1 when a next page exists, else 0, and the
     * event bus a [HistoryUpdateEvent] saying the same.
     */
    fun startHistorySync(receiver: ResultReceiver?, offset: Int?): Future<*> = submit {
        val hasNext = client.syncHistory(historyKind, offset ?: 0)
        receiver?.send(if (hasNext) 1 else 0, null)
        EventBus.getDefault().post(HistoryUpdateEvent(hasNext))
    }

    /** With [waitForRunning], waits until the syncs asked for so far have ended (before another account signs in). */
    fun shutdown(waitForRunning: Boolean) {
        if (waitForRunning) submit {}.get()
    }

    /** Deletes the connection history here and on the server. */
    fun deleteAllHistory(): Future<*> = submit {
        history.deleteAllItems()
        client.deleteHistory()
    }
}
