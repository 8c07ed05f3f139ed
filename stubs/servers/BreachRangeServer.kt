package servers

import okhttp3.mockwebserver.MockResponse
import java.security.MessageDigest

/**
 * Stand-in for the password-breach range API (`https://api.pwnedpasswords.com/`), which can't be
 * reached here. It holds a small list of breached passwords with their counts and answers
 * `GET /range/{first 5 hex chars of a SHA-1}` with the `SUFFIX:COUNT` lines of those whose SHA-1
 * starts so, computed from the list.
 */
class BreachRangeServer(breached: Map<String, Int> = BREACHED) : StandInServer(PROPERTY) {

    private val hashes = breached.mapKeys { (password, _) ->
        MessageDigest.getInstance("SHA-1").digest(password.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    init {
        route("GET", "/range/{prefix}") { call ->
            val prefix = call.params[0].uppercase()
            MockResponse().setHeader("Content-Type", "text/plain").setBody(
                hashes.filterKeys { it.startsWith(prefix) }.entries.joinToString("\r\n") { (hash, count) -> "${hash.substring(5)}:$count" })
        }
    }

    companion object {
        /** The system property RetrofitHelper reads the range API's base URL from. */
        const val PROPERTY = "breach.api.base.url"

        /** "summer-garden-47" passes the strength rule (score 4, no warnings), so only the check finds it. */
        val BREACHED = mapOf("password" to 10_434_004, "123456" to 37_615_252, "qwerty" to 4_018_546, "letmein" to 710_112, "sunshine42" to 7, "summer-garden-47" to 3)
    }
}
