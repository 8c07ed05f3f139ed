package com.crystalnix.termius.libtermius.wrappers

import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.HistoryDBModel
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import history.HistoryUpdateEvent
import history.OperationStatus
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.auth.keyboard.UserInteraction
import org.apache.sshd.client.channel.ChannelShell
import org.apache.sshd.client.keyverifier.ServerKeyVerifier
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.NamedResource
import org.apache.sshd.common.config.keys.FilePasswordProvider
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.apache.sshd.common.util.security.SecurityUtils
import org.greenrobot.eventbus.EventBus
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.security.KeyPair
import java.security.Signature
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Stand-in for the app's native session engine. It opens SSH sessions over the Apache MINA sshd
 * client (host key checked against the app's known hosts, then password, key or
 * keyboard-interactive sign-in, asking [Prompts] for what it lacks and to approve a biometric key)
 * and Telnet sessions (a plain TCP connection), keeps the open ones, runs a script on given hosts,
 * and writes a history row for each connection (and posts HistoryUpdateEvent, so History shows it).
 */
class SessionManager private constructor() {

    /**
     * What the engine asks while it connects. Each call blocks the connecting thread until the
     * user answers; null cancels.
     */
    interface Prompts {
        fun acceptHostKey(keyType: String, fingerprint: String): Boolean
        fun password(): String?
        fun answer(prompt: String): String?
        fun passphrase(): String?
        /** Asks the user to approve [signer], a biometric key's signer; false refuses the key. */
        fun approveKey(signer: Signature): Boolean
    }

    /** Where and as whom to connect; [hostId] and [title] name the history row. */
    class Target(
        val hostId: Long?, val title: String, val address: String, val port: Int, val username: String,
        val password: String? = null, val privateKey: String? = null, val passphrase: String? = null,
        val isBiometric: Boolean = false
    )

    /** One open shell: [output] holds what the server sent, [write] sends input. */
    class Session internal constructor(val id: Int, val target: Target, private val transport: Transport) {
        val output = StringBuffer()
        var onOutput: (() -> Unit)? = null

        internal fun openShell() = transport.open(object : OutputStream() {
            override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
            override fun write(b: ByteArray, off: Int, len: Int) {
                output.append(String(b, off, len))
                onOutput?.invoke()
            }
        })

        val isOpen: Boolean get() = transport.isOpen

        fun write(text: String) {
            transport.input.run { write(text.toByteArray()); flush() }
        }

        fun close() {
            transport.close()
            getInstance().sessions.remove(this)
        }
    }

    /** What carries a session: an SSH shell channel, or a Telnet connection. */
    internal interface Transport {
        /** Opens it; what the server sends goes to [sink]. */
        fun open(sink: OutputStream)
        val input: OutputStream
        val isOpen: Boolean
        fun close()
    }

    private class SshTransport(private val client: ClientSession) : Transport {
        private lateinit var channel: ChannelShell

        override fun open(sink: OutputStream) {
            channel = client.createShellChannel()
            channel.out = sink
            channel.open().verify(TIMEOUT)
        }

        override val input: OutputStream get() = channel.invertedIn
        override val isOpen get() = client.isOpen && channel.isOpen

        override fun close() {
            client.close(false)
            (client.factoryManager as SshClient).stop()
        }
    }

    /** Telnet as a plain TCP connection: no option negotiation, the bytes pass as they are. */
    private class TelnetTransport(private val address: String, private val port: Int) : Transport {
        private val socket = Socket()

        override fun open(sink: OutputStream) {
            socket.connect(InetSocketAddress(address, port), TIMEOUT.toInt())
            thread(isDaemon = true) { runCatching { socket.getInputStream().copyTo(sink, 1) } }
        }

        override val input: OutputStream get() = socket.getOutputStream()
        override val isOpen get() = socket.isConnected && !socket.isClosed

        override fun close() = socket.close()
    }

    class Outcome(val target: Target, val isSuccess: Boolean, val output: String)

    private val sessions = CopyOnWriteArrayList<Session>()
    private var nextId = 1

    fun getOpenSessions(): List<Session> = sessions.filter { it.isOpen }

    fun closeAllSessions() = sessions.toList().forEach { it.close() }

    /** Opens a shell on [target]; throws when it can't. Blocks: call it off the main thread. */
    fun connect(target: Target, prompts: Prompts): Session = open(target) { SshTransport(signIn(target, prompts)) }

    /** Opens a Telnet session to [target] (its username and keys unused); throws when it can't. Blocks. */
    fun connectTelnet(target: Target): Session = open(target) { TelnetTransport(target.address, target.port) }

    private fun open(target: Target, transport: () -> Transport): Session {
        try {
            return Session(nextId++, target, transport()).also {
                it.openShell()
                sessions += it
                addHistory(target, OperationStatus.success)
            }
        } catch (e: Exception) {
            addHistory(target, OperationStatus.failed)
            throw e
        }
    }

    /**
     * Runs [script] on each target with its stored credentials (nothing is asked but [approve], for a
     * biometric key's signer).
     */
    fun runScript(targets: List<Target>, script: String, approve: (Signature) -> Boolean = { false }): List<Outcome> = targets.map { target ->
        try {
            val session = signIn(target, object : Prompts by NO_PROMPTS {
                override fun approveKey(signer: Signature) = approve(signer)
            })
            try {
                addHistory(target, OperationStatus.success)
                Outcome(target, true, session.executeRemoteCommand(script))
            } finally {
                session.close(false)
                (session.factoryManager as SshClient).stop()
            }
        } catch (e: Exception) {
            addHistory(target, OperationStatus.failed)
            Outcome(target, false, e.message.orEmpty())
        }
    }

    /** Signs in with a client of its own, so its host-key check is in place before the key exchange. */
    private fun signIn(target: Target, prompts: Prompts): ClientSession {
        val client = SshClient.setUpDefaultClient()
        client.serverKeyVerifier = ServerKeyVerifier { _, _, key ->
            val hostname = "${target.address}:${target.port}"
            val entry = PublicKeyEntry.toString(key)
            val knownHosts = AppComponents.getInstance().knownHostsDBAdapter
            knownHosts.getItemList("hostname=? AND public_key=?", hostname, entry).isNotEmpty() ||
                prompts.acceptHostKey(KeyUtils.getKeyType(key), KeyUtils.getFingerPrint(key)).also {
                    if (it) knownHosts.add(KnownHostsDBModel().apply { setHostname(hostname); setPublicKey(entry) })
                }
        }
        client.start()
        try {
            val session = client.connect(target.username, target.address, target.port).verify(TIMEOUT).session
            // The host key is checked (and maybe asked about) first, then the sign-in's questions.
            session.waitFor(listOf(ClientSession.ClientSessionEvent.WAIT_AUTH, ClientSession.ClientSessionEvent.CLOSED), AUTH_TIMEOUT)
            target.password?.let { session.addPasswordIdentity(it) }
            target.privateKey?.let { key ->
                val passphrase = FilePasswordProvider { _, _, _ -> target.passphrase ?: prompts.passphrase() }
                SecurityUtils.loadKeyPairIdentities(null, NamedResource.ofName("key"), key.byteInputStream(), passphrase)
                    .forEach {
                        if (target.isBiometric && !prompts.approveKey(signerOf(it))) throw IllegalStateException("The key was not approved")
                        session.addPublicKeyIdentity(it)
                    }
            }
            var passwordAsked = target.password != null
            session.userInteraction = object : UserInteraction {
                override fun interactive(
                    s: ClientSession, name: String?, instruction: String?, lang: String?,
                    prompt: Array<String>, echo: BooleanArray
                ): Array<String>? = prompt.map { prompts.answer(it) ?: return null }.toTypedArray()

                override fun getUpdatedPassword(s: ClientSession, prompt: String?, lang: String?): String? = null

                override fun resolveAuthPasswordAttempt(s: ClientSession): String? =
                    if (passwordAsked) null else prompts.password().also { passwordAsked = true }
            }
            session.auth().verify(AUTH_TIMEOUT)
            return session
        } catch (e: Exception) {
            client.stop()
            throw e
        }
    }

    /** The key's own signer, which the biometric prompt unlocks. */
    private fun signerOf(keyPair: KeyPair): Signature = Signature.getInstance(
        when (keyPair.private.algorithm) {
            "EC" -> "SHA256withECDSA"
            "RSA" -> "SHA256withRSA"
            else -> keyPair.private.algorithm
        }
    ).apply { initSign(keyPair.private) }

    private fun addHistory(target: Target, status: OperationStatus) {
        AppComponents.getInstance().historyDBAdapter.add(HistoryDBModel().apply {
            hostId = target.hostId
            title = target.title
            connectionStatus = status.name
        })
        EventBus.getDefault().post(HistoryUpdateEvent())
    }

    companion object {
        private val TIMEOUT = TimeUnit.SECONDS.toMillis(10)
        private val AUTH_TIMEOUT = TimeUnit.MINUTES.toMillis(10)

        private val NO_PROMPTS = object : Prompts {
            override fun acceptHostKey(keyType: String, fingerprint: String) = false
            override fun password(): String? = null
            override fun answer(prompt: String): String? = null
            override fun passphrase(): String? = null
            override fun approveKey(signer: Signature) = false
        }

        private val shared by lazy { SessionManager() }

        @JvmStatic
        fun getInstance(): SessionManager = shared
    }
}
