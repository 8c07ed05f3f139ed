package sync

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.models.DbModelAbstract
import com.server.auditor.ssh.client.presenters.account.AccountStartScreenPresenter
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import data.SecureStore
import retrofit2.Call
import java.io.IOException
import java.time.Instant

/**
 * Talks to the cloud API for the sync, with clients from [requestFactory]. While [syncEnabled] is
 * false, or no account is signed in, it sends and fetches no rows; the profile and bulk data
 * (which carry the plan) are fetched for any signed-in account. A failed request throws [IOException].
 */
class SyncClient(private val requestFactory: RequestFactory, @Volatile private var syncEnabled: Boolean) {

    private val storage get() = TermiusStorage.getInstance()

    private fun api(): SyncRestInterface? = if (syncEnabled) requestFactory.create() else null

    /** Reads [syncEnabled] again from the stored plan (after sign-in, a profile sync or logout). */
    fun readSyncEnabled() {
        syncEnabled = storage.isSyncEnabled
    }

    /**
     * Sends the local changes of each of [kinds], in order, then applies the server's changes since
     * the last sync, and keeps the server's time of this sync for the next one.
     */
    fun sync(kinds: List<Kind<*>>) {
        val api = api() ?: return
        kinds.forEach { it.push(api) }
        val changes = api.getChanges(storage.lastSyncTime).send()!!
        kinds.forEach { kind -> changes.getAsJsonObject(kind.converter.kind)?.let(kind::pull) }
        storage.lastSyncTime = changes["now"].asString
    }

    /** Sends the local rows of [history], then stores the page of the server's at [offset]; returns whether a next page exists. */
    fun syncHistory(history: Kind<*>, offset: Int): Boolean {
        val api = api() ?: return false
        history.push(api)
        val page = api.getHistory(offset, requestFactory.config.historyPageSize).send()!!
        history.pull(page)
        return page["has_next"].asBoolean
    }

    fun deleteHistory() {
        api()?.deleteHistory()?.send()
    }

    /**
     * Stores the username of the account's profile (it changes with the account's email), its
     * plan (`{"type", "until", "expired"}`), whether its email is verified and whether it uses
     * two-factor authentication, and returns the account's bulk data; null when nothing
     * was asked.
     */
    fun syncProfileAndBulk(): BulkAccountResponse? {
        val api = requestFactory.create() ?: return null
        val profile = JsonParser.parseString(api.getProfile().send()!!.string()).asJsonObject
        val username = profile["username"].asString
        storage.apiKey?.let { storage.apiKey = ApiKey(username, it.key) }
        profile.getAsJsonObject("plan")?.let { plan ->
            val until = plan["until"]?.takeUnless { it.isJsonNull }?.let { Instant.parse(it.asString).toEpochMilli() } ?: Long.MAX_VALUE
            AppComponents2.instance.secureStore.plan = SecureStore.Plan(plan["type"].asString, until, plan["expired"]?.asBoolean == true)
        }
        AppComponents2.instance.secureStore.apply {
            isEmailVerified = profile["email_verified"]?.asBoolean == true
            isTwoFactorEnabled = profile["two_factor"]?.asBoolean == true
        }
        readSyncEnabled()
        return api.getBulkAccount().send()
    }

    /**
     * One kind of synced row: its [converter] and the [adapter] of its table. A kind of
     * [keysAndIdentities] sends only its rows shared with the team, or already on the server (an
     * unshare), while the account screen's "Sync keys & identities" is off; the others wait until it is on.
     */
    class Kind<T : DbModelAbstract>(
        val converter: ChangePasswordConverters.Converter<T>,
        private val adapter: DbAdapterAbstract<T>,
        private val keysAndIdentities: Boolean = false,
    ) {

        /**
         * Sends the rows changed on this device: a new or changed one is stored with the server's
         * id and time (and its configs with theirs) as synced; a deleted one is removed here once
         * the server has deleted it (or never had it).
         */
        fun push(api: SyncRestInterface) {
            val sharedOnly = keysAndIdentities && !TermiusStorage.getInstance().insensitiveKeyValueRepository
                .getBoolean(AccountStartScreenPresenter.SYNC_KEYS_AND_IDENTITIES, false)
            val changed = if (sharedOnly) adapter.getItemList("status!=? AND (is_shared=? OR id_on_server IS NOT NULL)", DbModelAbstract.STATUS_SYNCED, 1)
            else adapter.getItemList("status!=?", DbModelAbstract.STATUS_SYNCED)
            for (item in changed) {
                val id = item.idOnServer
                if (item.status == DbModelAbstract.STATUS_TO_DELETE) {
                    if (id != null) api.deleteItem(converter.kind, id).send(404)
                    adapter.removeItemByLocalId(item.idInDatabase)
                    continue
                }
                val json = converter.toJson(item)
                val saved = (if (id == null) api.createItem(converter.kind, json) else api.updateItem(converter.kind, id, json)).send(404) ?: continue
                item.idOnServer = saved["id"].asLong
                item.updatedAt = saved["updated_at"].asString
                // The configs inside the row keep the server's ids, by which other rows name them.
                converter.fromJson(JsonObject().apply { saved.entrySet().filter { it.value.isJsonObject }.forEach { add(it.key, it.value) } }, item)
                item.status = DbModelAbstract.STATUS_SYNCED
                adapter.edit(item)
            }
        }

        /**
         * Applies `{"objects": [...], "deleted": [...]}` of the server: an object is stored as a
         * synced row, unless the local row has changed since or already has its time; a row
         * deleted on the server is removed here.
         */
        fun pull(changes: JsonObject) {
            for (element in changes.getAsJsonArray("objects")) {
                val json = element.asJsonObject
                val local = adapter.getItemByRemoteId(json["id"].asLong)
                if (local != null && (local.status != DbModelAbstract.STATUS_SYNCED || local.updatedAt == json["updated_at"].asString)) continue
                val item = converter.fromJson(json, local ?: converter.newItem())
                item.status = DbModelAbstract.STATUS_SYNCED
                if (local == null) adapter.add(item) else adapter.edit(item)
            }
            changes.getAsJsonArray("deleted")?.forEach { id -> adapter.getItemByRemoteId(id.asLong)?.let { adapter.removeItemByLocalId(it.idInDatabase) } }
        }
    }
}

/** Runs the request; throws unless it succeeded or answered [allowed]. Returns the body, null for [allowed]. */
private fun <R> Call<R>.send(allowed: Int = 0): R? {
    val response = execute()
    if (response.isSuccessful) return response.body()
    if (response.code() == allowed) return null
    throw IOException("${request().method} ${request().url}: HTTP ${response.code()}")
}
