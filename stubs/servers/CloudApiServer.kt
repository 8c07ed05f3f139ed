package servers

import okhttp3.mockwebserver.MockResponse
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the app's cloud API server (RetrofitHelper's `https://api.remote-sync.example/`),
 * which can't be reached here. State is kept in memory. Routes added with [authRoute] answer 401
 * unless the request carries `Authorization: DeviceToken <key>` with a key this server issued or
 * was given ([addKey]); their handler gets the key's username.
 */
class CloudApiServer : StandInServer(PROPERTY) {

    /** Device key -> username. */
    val keys = ConcurrentHashMap<String, String>()

    init {
        authRoute("GET", "/api/v1/account/profile/") { _, username -> json(200, mapOf("username" to username)) }
    }

    /** Accepts [key] for [username] from now on and returns it; a new random key by default. */
    fun addKey(username: String, key: String = UUID.randomUUID().toString()): String {
        keys[key] = username
        return key
    }

    fun authRoute(method: String, path: String, handler: (Call, String) -> MockResponse) =
        route(method, path) { call ->
            val username = call.request.getHeader("Authorization")?.removePrefix("DeviceToken ")?.let(keys::get)
            if (username == null) json(401, mapOf("detail" to "Invalid token.")) else handler(call, username)
        }

    companion object {
        /** The system property RetrofitHelper reads the cloud API's base URL from. */
        const val PROPERTY = "sync.api.base.url"
    }
}
