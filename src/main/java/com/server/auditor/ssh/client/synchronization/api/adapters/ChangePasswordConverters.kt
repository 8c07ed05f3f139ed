package com.server.auditor.ssh.client.synchronization.api.adapters

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import com.server.auditor.ssh.client.database.models.DbModelAbstract
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HistoryDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.RuleDBModel
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel

/** Converters between rows of the app's database and the JSON objects of the cloud API's sync. */
object ChangePasswordConverters {

    private val gson = Gson()

    /** Columns only this device keeps; the server's id goes as `id`, its change time comes back as `updated_at`. */
    private val LOCAL_COLUMNS = setOf("_id", "id_on_server", "status", "updated_at")

    /**
     * Sends every column of a row under its name, except: a column of [refs] holds the local id of
     * a row of another table and is sent as that row's server id (null while it has none); a
     * column of [embeds] points to a config row, which is sent inside the object, named without
     * `_id`.
     */
    open class Converter<T : DbModelAbstract>(
        /** The kind's name on the wire. */
        val kind: String,
        val newItem: () -> T,
        private val refs: Map<String, (AppComponents) -> DbAdapterAbstract<*>> = emptyMap(),
        private val embeds: Map<String, Embed<*>> = emptyMap(),
    ) {
        fun toJson(item: T): JsonObject = JsonObject().apply {
            addProperty("id", item.idOnServer)
            for ((column, value) in item.values.valueSet()) {
                val localId = (value as? Number)?.toLong()
                when (column) {
                    in LOCAL_COLUMNS -> Unit
                    in refs -> addProperty(column, localId?.let { adapter(column).getItemByLocalId(it)?.idOnServer })
                    in embeds -> add(column.removeSuffix("_id"), embeds.getValue(column).toJson(localId))
                    else -> add(column, gson.toJsonTree(value))
                }
            }
        }

        /** Writes the fields of [json] into [item]; columns that [json] doesn't name keep their values. */
        fun fromJson(json: JsonObject, item: T = newItem()): T {
            val values = item.values
            for ((key, value) in json.entrySet()) {
                val column = if (key + "_id" in embeds) key + "_id" else key
                when {
                    key == "id" -> item.idOnServer = if (value.isJsonNull) null else value.asLong
                    column in embeds -> values.put(column, embeds.getValue(column).fromJson(value, values.getAsLong(column)))
                    value.isJsonNull -> values.putNull(column)
                    column in refs -> values.put(column, adapter(column).getItemByRemoteId(value.asLong)?.idInDatabase)
                    value.asJsonPrimitive.isNumber -> values.put(column, value.asLong)
                    else -> values.put(column, value.asString)
                }
            }
            return item
        }

        private fun adapter(column: String) = refs.getValue(column)(AppComponents.getInstance())
    }

    /** A config row, sent inside the object of the row that points to it. */
    class Embed<S : DbModelAbstract>(private val converter: Converter<S>, private val adapter: (AppComponents) -> DbAdapterAbstract<S>) {

        fun toJson(localId: Long?): JsonElement =
            localId?.let { adapter(AppComponents.getInstance()).getItemByLocalId(it) }?.let(converter::toJson) ?: JsonNull.INSTANCE

        /** Stores [json] in the config row [localId] (a new row when null) and returns the row's local id. */
        fun fromJson(json: JsonElement, localId: Long?): Long? {
            if (json.isJsonNull) return null
            val rows = adapter(AppComponents.getInstance())
            val row = converter.fromJson(json.asJsonObject, localId?.let(rows::getItemByLocalId) ?: converter.newItem())
            row.status = DbModelAbstract.STATUS_SYNCED
            return if (row.idInDatabase > 0) rows.edit(row) else rows.add(row)
        }
    }

    private val CONFIGS = mapOf(
        "ssh_config_id" to Embed(Converter("ssh_config", ::SshRemoteConfigDBModel, mapOf("proxy_id" to AppComponents::getProxyDBAdapter)), AppComponents::getSshConfigDBAdapter),
        "telnet_config_id" to Embed(Converter("telnet_config", ::TelnetRemoteConfigDBModel), AppComponents::getTelnetConfigDBAdapter),
    )

    class SshKeyConverter : Converter<SshKeyDBModel>("ssh_keys", ::SshKeyDBModel)
    class IdentityConverter : Converter<IdentityDBModel>("identities", ::IdentityDBModel, mapOf("ssh_key_id" to AppComponents::getSshKeyDBAdapter))
    class HostConverter : Converter<HostDBModel>("hosts", ::HostDBModel, mapOf("group_id" to AppComponents::getGroupDBAdapter), CONFIGS)
    class RuleConverter : Converter<RuleDBModel>("pf_rules", ::RuleDBModel, mapOf("host_id" to AppComponents::getHostDBAdapter))
    class GroupConverter : Converter<GroupDBModel>("groups", ::GroupDBModel, mapOf("parent_group_id" to AppComponents::getGroupDBAdapter), CONFIGS)
    class TagConverter : Converter<TagDBModel>("tags", ::TagDBModel)
    class SnippetPackageConverter : Converter<SnippetPackageDBModel>("snippet_packages", ::SnippetPackageDBModel)
    class SnippetConverter : Converter<SnippetDBModel>("snippets", ::SnippetDBModel, mapOf("package_id" to AppComponents::getSnippetPackageDBAdapter))
    class KnownHostConverter : Converter<KnownHostsDBModel>("known_hosts", ::KnownHostsDBModel)
    class ProxyConverter : Converter<ProxyDBModel>("proxies", ::ProxyDBModel, mapOf("identity_id" to AppComponents::getIdentityDBAdapter))

    private val CONFIG_IDENTITY_REFS = mapOf<String, (AppComponents) -> DbAdapterAbstract<*>>(
        "ssh_config_id" to AppComponents::getSshConfigDBAdapter,
        "telnet_config_id" to AppComponents::getTelnetConfigDBAdapter,
        "identity_id" to AppComponents::getIdentityDBAdapter,
    )

    class SshConfigIdentityConverter : Converter<SshConfigIdentityDBModel>("ssh_config_identities", ::SshConfigIdentityDBModel, CONFIG_IDENTITY_REFS)
    class TelnetConfigIdentityConverter : Converter<TelnetConfigIdentityDBModel>("telnet_config_identities", ::TelnetConfigIdentityDBModel, CONFIG_IDENTITY_REFS)
    class SharedSshConfigIdentityConverter : Converter<SharedSshConfigIdentityDBModel>("shared_ssh_config_identities", ::SharedSshConfigIdentityDBModel, CONFIG_IDENTITY_REFS)
    class SharedTelnetConfigIdentityConverter : Converter<SharedTelnetConfigIdentityDBModel>("shared_telnet_config_identities", ::SharedTelnetConfigIdentityDBModel, CONFIG_IDENTITY_REFS)

    /** Connection history; the history sync sends it, not the full sync. */
    class HistoryConverter : Converter<HistoryDBModel>("history", ::HistoryDBModel, mapOf("host_id" to AppComponents::getHostDBAdapter))
}
