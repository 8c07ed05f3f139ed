package servers

import org.apache.sshd.common.keyprovider.KeyPairProvider
import org.apache.sshd.server.Environment
import org.apache.sshd.server.ExitCallback
import org.apache.sshd.server.auth.keyboard.InteractiveChallenge
import org.apache.sshd.server.auth.keyboard.KeyboardInteractiveAuthenticator
import org.apache.sshd.server.channel.ChannelSession
import org.apache.sshd.server.command.Command
import org.apache.sshd.server.session.ServerSession
import org.apache.sshd.common.config.keys.KeyUtils
import java.io.InputStream
import java.io.OutputStream
import java.security.KeyFactory
import java.security.KeyPair
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Stand-in for the SSH servers the app connects to: an Apache MINA sshd server on a free
 * localhost port with a fixed host key. Users sign in with a password, a public key or a
 * keyboard-interactive answer; a shell echoes what it is sent, and a command (a snippet's script)
 * is logged and its lines written back, with exit status 0. [log] holds what the server saw.
 */
class SshServer {

    private val passwords = mutableMapOf<String, String>()
    private val keys = mutableMapOf<String, MutableList<PublicKey>>()
    private val challenges = mutableMapOf<String, Pair<String, String>>()
    private val server = org.apache.sshd.server.SshServer.setUpDefaultServer()

    /** What the server saw, in order: `auth <user> <method>`, `shell <user>`, `exec <user> <command>`. */
    val log: MutableList<String> = CopyOnWriteArrayList()

    val port: Int get() = server.port

    fun addPasswordUser(user: String, password: String) = apply { passwords[user] = password }

    fun addKeyUser(user: String, key: PublicKey) = apply { keys.getOrPut(user) { mutableListOf() } += key }

    /** A keyboard-interactive user who is asked [prompt] and must answer [answer]. */
    fun addInteractiveUser(user: String, prompt: String, answer: String) = apply { challenges[user] = prompt to answer }

    /** Starts the server on 127.0.0.1 and returns its port. */
    fun start(): Int {
        server.host = HOST
        server.port = 0
        server.keyPairProvider = KeyPairProvider.wrap(HOST_KEY)
        server.setPasswordAuthenticator { user, password, _ ->
            (passwords[user] == password).also { if (it) log += "auth $user password" }
        }
        server.setPublickeyAuthenticator { user, key, _ ->
            (keys[user].orEmpty().any { KeyUtils.compareKeys(it, key) }).also { if (it) log += "auth $user publickey" }
        }
        server.keyboardInteractiveAuthenticator = object : KeyboardInteractiveAuthenticator {
            override fun generateChallenge(session: ServerSession, user: String, lang: String?, subMethods: String?) =
                challenges[user]?.let { (prompt, _) ->
                    InteractiveChallenge().apply { addPrompt(prompt, false) }
                }

            override fun authenticate(session: ServerSession, user: String, responses: List<String>?) =
                (responses == listOf(challenges[user]?.second)).also { if (it) log += "auth $user keyboard-interactive" }
        }
        server.setShellFactory { EchoCommand(null) }
        server.setCommandFactory { _, command -> EchoCommand(command) }
        server.start()
        return server.port
    }

    fun stop() = server.stop(true)

    /** A shell (no [command]) echoes each byte it reads, and logs them; a command is logged and its lines written back. */
    private inner class EchoCommand(private val command: String?) : Command {
        private lateinit var input: InputStream
        private lateinit var output: OutputStream
        private lateinit var exit: ExitCallback

        override fun setInputStream(stream: InputStream) { input = stream }
        override fun setOutputStream(stream: OutputStream) { output = stream }
        override fun setErrorStream(stream: OutputStream) = Unit
        override fun setExitCallback(callback: ExitCallback) { exit = callback }
        override fun destroy(channel: ChannelSession) = Unit

        override fun start(channel: ChannelSession, env: Environment) {
            val user = channel.session.username
            if (command != null) {
                log += "exec $user $command"
                output.write((command.trimEnd() + "\n").toByteArray())
                output.flush()
                exit.onExit(0)
                return
            }
            log += "shell $user"
            thread(isDaemon = true) {
                runCatching {
                    val bytes = ByteArray(1024)
                    while (true) {
                        val n = input.read(bytes)
                        if (n < 0) break
                        // what the shell read, its control bytes as \xNN
                        log += "input $user " + String(bytes, 0, n).map { if (it < ' ' || it == '\u007f') "\\x%02x".format(it.code) else "$it" }.joinToString("")
                        output.write(bytes, 0, n)
                        output.flush()
                    }
                }
                exit.onExit(0)
            }
        }
    }

    companion object {
        const val HOST = "127.0.0.1"

        /** The same host key on every start, so a host accepted once stays known. */
        val HOST_KEY: KeyPair = KeyFactory.getInstance("EC").run {
            val decode = Base64.getDecoder()
            KeyPair(
                generatePublic(X509EncodedKeySpec(decode.decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE3lYF8cbZUpOjNLvsVMaot7ZfypzI8ERuYLkx14ziJYtLrs506Cmrx3BUX6YVplrqhtIgtUiVPZql0u+z2VOHhQ=="))),
                generatePrivate(PKCS8EncodedKeySpec(decode.decode("MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQgZ+afv4JhdfS07uieOjv6RxcbWb7N8tTQPms9+5XMt2+hRANCAATeVgXxxtlSk6M0u+xUxqi3tl/KnMjwRG5guTHXjOIli0uuznToKavHcFRfphWmWuqG0iC1SJU9mqXS77PZU4eF")))
            )
        }
    }
}
