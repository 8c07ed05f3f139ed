package servers

import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Stand-in for the Telnet servers the app connects to: a plain TCP server on a free localhost
 * port that echoes what each connection sends. [log] holds `connect` for each connection.
 */
class TelnetServer {

    private val server = ServerSocket(0, 50, InetAddress.getByName(SshServer.HOST))

    val log: MutableList<String> = CopyOnWriteArrayList()

    /** Accepts connections from now on and returns the port. */
    fun start(): Int {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                log += "connect"
                thread(isDaemon = true) { socket.use { runCatching { it.getInputStream().copyTo(it.getOutputStream(), 1) } } }
            }
        }
        return server.localPort
    }

    fun stop() = server.close()
}
