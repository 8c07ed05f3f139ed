package com.server.auditor.ssh.client.presenters.connection

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.biometric.BiometricPrompt
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog.ConnectionStep
import com.server.auditor.ssh.client.models.connections.Connection
import history.HistoryUpdateEvent
import keychain.KeychainAdapter
import org.greenrobot.eventbus.EventBus
import java.security.Signature
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread

/**
 * Drives the connection wizard: asks for the port and username a host lacks, then connects with
 * the SSH engine on a worker thread; what the engine asks for (host key, password, passphrase,
 * interactive answers, approval of a biometric key) is shown as a step and the worker waits for
 * the user's answer. "Save and continue" stores the answer on the host. Once connected, the host's
 * snippets run in the new shell.
 */
class NewConnectionFlowPresenter {

    /** The wizard's screen. */
    interface View {
        fun applyStep(step: ConnectionStep)
        fun disableInput()
        fun showConnected(isSilent: Boolean, isNew: Boolean, isEdited: Boolean)
        fun openTerminal(sessionId: Int)
    }

    private val main = Handler(Looper.getMainLooper())
    private var view: View? = null
    private lateinit var connection: Connection
    private var port: Int? = null
    private var username: String? = null
    private var isProtocolChosen = false
    @Volatile
    private var pendingAnswer: CompletableFuture<String?>? = null
    @Volatile
    private var isDismissed = false
    private var session: SessionManager.Session? = null

    private val canSave get() = connection.hostId != null

    fun start(view: View, connection: Connection) {
        this.view = view
        isDismissed = false
        this.connection = connection
        port = connection.sshProperties?.port
        username = connection.sshProperties?.identity?.username?.takeIf { it.isNotEmpty() }
        nextStep()
    }

    private fun nextStep() {
        when {
            !isProtocolChosen && connection.sshProperties == null && connection.telnetProperties != null -> onTelnetOptionClicked()
            !isProtocolChosen && connection.sshProperties != null && connection.telnetProperties != null -> view?.applyStep(
                ConnectionStep.ProtocolStep(
                    connection.alias.orEmpty(), connection.host, canSave, false,
                    (connection.sshProperties.port ?: DEFAULT_PORT).toString(), connection.host,
                    (connection.telnetProperties.port ?: TELNET_PORT).toString()
                )
            )
            connection.host.isNullOrBlank() -> view?.applyStep(ConnectionStep.PortStep((port ?: DEFAULT_PORT).toString(), "", canSave))
            port == null -> view?.applyStep(ConnectionStep.PortNumberStep(DEFAULT_PORT.toString(), canSave))
            username == null -> view?.applyStep(ConnectionStep.UsernameStep(connection.title, identities().isNotEmpty(), canSave))
            else -> connect()
        }
    }

    private fun connect() {
        view?.applyStep(ConnectionStep.LoadingStep)
        val identity = connection.sshProperties?.identity
        val key = identity?.sshKeyId?.let { AppComponents.getInstance().sshKeyDBAdapter.getItemByLocalId(it) }
        val target = SessionManager.Target(
            connection.hostId, connection.title, connection.host, port!!, username!!,
            identity?.password?.takeIf { it.isNotEmpty() }, key?.privateKey, key?.passphrase?.takeIf { it.isNotEmpty() },
            key?.isBiometric == true
        )
        thread(isDaemon = true) { open { SessionManager.getInstance().connect(target, prompts) } }
    }

    /** Opens the session on this (worker) thread, then runs the host's snippets or shows the failure. */
    private fun open(connect: () -> SessionManager.Session) {
        try {
            val opened = connect()
            main.post {
                session = opened
                runStartupSnippets(opened)
            }
        } catch (e: Exception) {
            main.post { view?.applyStep(ConnectionStep.FailedStep(e.message)) }
        }
    }

    /** Answers the engine's questions with the user's, one step at a time (runs on the worker). */
    private val prompts = object : SessionManager.Prompts {
        override fun acceptHostKey(keyType: String, fingerprint: String) =
            ask(ConnectionStep.FingerprintStep(connection.title, keyType, fingerprint)) != null

        override fun password() = ask(ConnectionStep.PasswordStep(connection.title, canSave))

        override fun answer(prompt: String) = ask(ConnectionStep.InteractiveInputStep(prompt))

        override fun passphrase() = ask(ConnectionStep.PassphraseStep(connection.title, connection.host, false))

        override fun approveKey(signer: Signature): Boolean {
            TermiusStorage.getInstance().biometricCryptoObject = BiometricPrompt.CryptoObject(signer)
            return ask(ConnectionStep.BiometricStep) != null
        }
    }

    /**
     * Sends the scripts of the snippets linked to the host to the new shell. A script with a
     * `{{variable}}` is not sent: none has a value here, so the snippet error step says so.
     */
    private fun runStartupSnippets(opened: SessionManager.Session) {
        val components = AppComponents.getInstance()
        val snippets = connection.hostId?.let { hostId ->
            components.snippetHostDBAdapter.getItemList("host_id=?", hostId)
                .mapNotNull { components.snippetDBAdapter.getItemByLocalId(it.snippetId) }
        }.orEmpty()
        for (snippet in snippets) {
            val script = snippet.script.orEmpty()
            val variables = VARIABLE.findAll(script).toList()
            if (variables.isNotEmpty()) {
                val formatted = SpannableString(script).apply {
                    variables.forEach { setSpan(StyleSpan(Typeface.BOLD), it.range.first, it.range.last + 1, 0) }
                }
                view?.applyStep(ConnectionStep.SnippetErrorStep(connection.title, snippet.title.orEmpty(), script, formatted))
                return
            }
            opened.write(script + "\n")
        }
        view?.showConnected(false, false, false)
    }

    /** The snippet error step's action: on to the terminal, the snippet unsent. */
    fun onSnippetErrorActionClicked() {
        view?.showConnected(false, false, false)
    }

    fun onBiometricAuthSucceeded() = reply("")

    /** The prompt's error or cancel refuses the key. */
    fun onBiometricAuthError() = reply(null)

    private fun ask(step: ConnectionStep): String? {
        val answer = CompletableFuture<String?>()
        pendingAnswer = answer
        if (isDismissed) answer.complete(null)
        main.post { view?.applyStep(step) }
        return answer.get()
    }

    private fun reply(answer: String?) {
        view?.disableInput()
        view?.applyStep(ConnectionStep.LoadingStep)
        pendingAnswer?.complete(answer)
    }

    fun onFingerprintAccepted() = reply("")

    fun onPasswordContinueClicked(password: String) = reply(password)

    fun onPasswordSaveAndContinueClicked(password: String) {
        saveIdentity { it.password = password }
        reply(password)
    }

    fun onPassphraseContinueClicked(passphrase: String) = reply(passphrase)

    fun onPassphraseSaveAndContinueClicked(passphrase: String) {
        connection.sshProperties?.identity?.sshKeyId?.let { AppComponents.getInstance().sshKeyDBAdapter.getItemByLocalId(it) }?.let { key ->
            key.passphrase = passphrase
            AppComponents.getInstance().sshKeyDBAdapter.putItem(key)
        }
        reply(passphrase)
    }

    fun onInteractiveResponse(response: String) = reply(response)

    /** Continue without typing: an empty answer. */
    fun onContinueClicked() = reply("")

    fun onPortNumberContinueClicked(port: String) {
        this.port = port.toIntOrNull() ?: DEFAULT_PORT
        nextStep()
    }

    fun onPortNumberSaveAndContinueClicked(port: String) {
        onPortNumberContinueClicked(port)
        sshConfig()?.let { config ->
            config.port = this.port
            AppComponents.getInstance().sshConfigDBAdapter.putItem(config)
        }
    }

    /** The port-and-address step, for a host with no address. */
    fun onPortContinueClicked(port: String, host: String) {
        connection.host = host.trim()
        onPortNumberContinueClicked(port)
    }

    fun onPortSaveAndContinueClicked(port: String, host: String) {
        connection.hostId?.let { AppComponents.getInstance().hostDBAdapter.getItemByLocalId(it) }?.let { row ->
            row.address = host.trim()
            AppComponents.getInstance().hostDBAdapter.putItem(row)
        }
        connection.host = host.trim()
        onPortNumberSaveAndContinueClicked(port)
    }

    fun onUsernameContinue(username: String) {
        this.username = username.takeIf { it.isNotEmpty() }
        nextStep()
    }

    fun onUsernameSaveAndContinue(username: String) {
        saveIdentity { it.username = username }
        onUsernameContinue(username)
    }

    /** The username step's secondary action: pick one of the keychain's identities instead. */
    fun onUsernameSecondaryAction() =
        view?.applyStep(ConnectionStep.IdentitySelectStep(connection.title, false, canSave, identities().map(KeychainAdapter::IdentityListItem)))

    /** The identity step's button: back to typing a username. */
    fun onSelectIdentityClicked() = view?.applyStep(ConnectionStep.UsernameStep(connection.title, true, canSave))

    /** Signs in as [item]'s identity, which [saveToHost] links to the host's SSH settings. */
    fun onIdentitySelected(item: KeychainAdapter.IdentityListItem, saveToHost: Boolean) {
        val identity = item.identity ?: return
        if (saveToHost) sshConfig()?.let { config ->
            val links = AppComponents.getInstance().sshConfigIdentityDBAdapter
            val link = links.findItemBySshConfigId(config.idInDatabase) ?: SshConfigIdentityDBModel(config.idInDatabase, identity.id)
            link.identityId = identity.id
            links.putItem(link)
        }
        connection.sshProperties?.identity = identity
        username = identity.username?.takeIf { it.isNotEmpty() }
        nextStep()
    }

    private fun identities() = AppComponents.getInstance().identityRepository.identities

    fun onSshOptionClicked() {
        isProtocolChosen = true
        nextStep()
    }

    /** Telnet asks for nothing: a login the server wants is typed in the terminal. */
    fun onTelnetOptionClicked() {
        isProtocolChosen = true
        view?.applyStep(ConnectionStep.LoadingStep)
        val telnet = connection.telnetProperties
        val target = SessionManager.Target(
            connection.hostId, connection.title, connection.host, telnet?.port ?: TELNET_PORT, telnet?.identity?.username.orEmpty()
        )
        thread(isDaemon = true) { open { SessionManager.getInstance().connectTelnet(target) } }
    }

    /** Raw sockets have no engine in this build. */
    fun onRawOptionClicked() = view?.applyStep(ConnectionStep.FailedStep("this build has no engine for Raw"))

    /** The protocol picked with Save to host: [saveToHost] keeps it as the host's one protocol. */
    fun onToggleOneClicked(saveToHost: Boolean) {
        if (saveToHost) keepProtocol(ssh = true)
        onSshOptionClicked()
    }

    fun onToggleTwoClicked(saveToHost: Boolean) {
        if (saveToHost) keepProtocol(ssh = false)
        onTelnetOptionClicked()
    }

    /** A host has no raw settings to keep, so [saveToHost] stores nothing. */
    fun onToggleThreeClicked(saveToHost: Boolean) = onRawOptionClicked()

    /**
     * The host keeps the chosen protocol's settings only, so it connects with that one from now on.
     * A protocol an earlier pick took off (this wizard's connection was read before) is stored again.
     */
    private fun keepProtocol(ssh: Boolean) {
        val hosts = AppComponents.getInstance().hostDBAdapter
        val repository = AppComponents.getInstance().hostDBRepository
        connection.hostId?.let { hosts.getItemByLocalId(it) }?.let { row ->
            if (ssh) {
                row.sshConfigId = row.sshConfigId ?: repository.putSshConfig(connection.sshProperties)
                row.telnetConfigId = null
            } else {
                row.telnetConfigId = row.telnetConfigId ?: repository.putTelnetConfig(connection.telnetProperties)
                row.sshConfigId = null
            }
            hosts.putItem(row)
        }
    }

    /** The failed step's Connect again: the wizard starts over, with the answers given so far. */
    fun onConnectAgainClicked() {
        isProtocolChosen = false
        nextStep()
    }

    fun notifySuccess(isNew: Boolean, isSilent: Boolean, isEdited: Boolean) {
        session?.let { view?.openTerminal(it.id) }
    }

    /** History shows what the wizard stored on the host and the attempts' rows at once. */
    fun onDismissed() {
        isDismissed = true
        pendingAnswer?.complete(null)
        view = null
        EventBus.getDefault().post(HistoryUpdateEvent())
    }

    private fun sshConfig() = connection.hostId?.let { hostId ->
        val components = AppComponents.getInstance()
        components.hostDBAdapter.getItemByLocalId(hostId)?.sshConfigId?.let { components.sshConfigDBAdapter.getItemByLocalId(it) }
    }

    /** Changes the identity of the host's SSH settings, adding one when it has none. */
    private fun saveIdentity(change: (IdentityDBModel) -> Unit) {
        val config = sshConfig() ?: return
        val components = AppComponents.getInstance()
        val link = components.sshConfigIdentityDBAdapter.findItemBySshConfigId(config.idInDatabase)
        val identity = link?.let { components.identityDBAdapter.getItemByLocalId(it.identityId) } ?: IdentityDBModel()
        change(identity)
        val identityId = components.identityDBAdapter.putItem(identity)
        if (link == null) components.sshConfigIdentityDBAdapter.putItem(SshConfigIdentityDBModel(config.idInDatabase, identityId))
    }

    private companion object {
        const val DEFAULT_PORT = 22
        const val TELNET_PORT = 23
        val VARIABLE = Regex("\\{\\{\\s*\\w+\\s*\\}\\}")
    }
}
