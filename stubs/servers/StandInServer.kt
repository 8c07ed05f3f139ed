package servers

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import java.util.concurrent.TimeUnit

/**
 * Base of the stand-ins for the outside servers the app calls: a server on a free localhost port
 * that answers from a route table. [start] points the app's base-URL setting, the system
 * property [property], at it; [stop] points it back at the real server.
 */
open class StandInServer(private val property: String) {

    /** A request that matched a route; [params] are the values of its `{name}` path segments. */
    class Call(val request: RecordedRequest, val params: List<String>) {
        val body: String get() = request.body.clone().readUtf8()
    }

    private val server = MockWebServer()

    /** While set, every request is cut off as by a lost connection (the app sees an IOException). */
    @Volatile
    var down = false
    private val routes = mutableListOf<Pair<Regex, (Call) -> MockResponse>>()
    protected val gson = Gson()

    /** Answers [method] requests to [path] (e.g. `/api/v1/hosts/{id}/`) with [handler]. */
    fun route(method: String, path: String, handler: (Call) -> MockResponse) {
        routes += Regex("$method " + path.replace(Regex("\\{\\w+}"), "([^/]+)")) to handler
    }

    /** Starts the server and returns its base URL, which the app uses from now on. */
    fun start(): String {
        server.dispatcher = RouteDispatcher()
        server.start()
        return server.url("/").toString().also { System.setProperty(property, it) }
    }

    fun stop() {
        System.clearProperty(property)
        server.shutdown()
    }

    /** The next request the server received, in order, or null after 5 s. */
    fun takeRequest(): RecordedRequest? = server.takeRequest(5, TimeUnit.SECONDS)

    fun json(code: Int, body: Any?): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private inner class RouteDispatcher : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            if (down) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
            val line = "${request.method} ${request.requestUrl?.encodedPath}"
            for ((regex, handler) in routes) {
                val match = regex.matchEntire(line) ?: continue
                return handler(Call(request, match.groupValues.drop(1)))
            }
            return json(404, mapOf("detail" to "Not found."))
        }
    }
}
