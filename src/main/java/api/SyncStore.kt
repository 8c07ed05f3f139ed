package api

import com.google.gson.Gson
import keyvalue.KeyValueStorage

/** Which team members are online, cached in [storage] as JSON written with [gson]. */
class SyncStore(private val storage: KeyValueStorage, private val gson: Gson) {

    /** Forgets the cached members. */
    fun clear() = storage.remove(KEY)

    private companion object {
        const val KEY = "team_members_online"
    }
}
