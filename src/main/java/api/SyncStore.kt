package api

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import keyvalue.KeyValueStorage

/** Which team members are online, cached in [storage] as JSON written with [gson]. */
class SyncStore(private val storage: KeyValueStorage, private val gson: Gson) {

    /** A member of the account's team, as the cloud API lists it. */
    class TeamMember(
        val id: Long,
        @SerializedName("email") val name: String,
        @SerializedName("avatar") val avatarUrl: String?,
        @SerializedName("is_online") val isOnline: Boolean,
    )

    private val members = MutableLiveData<List<TeamMember>>()

    /** The cached members, then each list [save]d after. */
    fun getMembers(): LiveData<List<TeamMember>> {
        if (members.value == null) {
            storage.getEncrypted(KEY, null)?.let {
                publish(gson.fromJson(String(it), object : TypeToken<List<TeamMember>>() {}.type))
            }
        }
        return members
    }

    fun save(list: List<TeamMember>) {
        storage.putEncrypted(KEY, gson.toJson(list).toByteArray())
        publish(list)
    }

    /** Forgets the cached members. */
    fun clear() {
        storage.remove(KEY)
        publish(emptyList())
    }

    /** Set at once on the main thread, else posted to it. */
    private fun publish(list: List<TeamMember>) {
        if (Looper.myLooper() == Looper.getMainLooper()) members.value = list else members.postValue(list)
    }

    private companion object {
        const val KEY = "team_members_online"
    }
}
