package com.server.auditor.ssh.client.navigation

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.adapters.SnippetTargetFragment
import app.adapters.TargetSelectionFragment
import com.crystalnix.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.models.SnippetItem
import java.security.Signature
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread

/*
 * The Snippets screen as the main screen shows it: pick a snippet (packages open), then the hosts
 * or terminals to run it on; the SSH engine runs it on the picked hosts.
 */

internal fun newSnippetsScreen(): TargetSelectionFragment = TargetSelectionFragment()

internal fun SshNavigationDrawerActivity.showTargets(snippet: SnippetItem) {
    val targets = SnippetTargetFragment()
    targets.setSnippet(snippet)
    supportFragmentManager.beginTransaction().replace(R.id.content_frame, targets).addToBackStack(null).commit()
}

/** What the targets screen's picks do: Run runs its snippet on the picked hosts. */
internal fun SshNavigationDrawerActivity.targetsListener(targets: SnippetTargetFragment) = object : SnippetTargetFragment.SelectionListener {
    override fun onItemsSelected(hostIds: ArrayList<Int>) {
        supportFragmentManager.popBackStack()
        if (hostIds.isNotEmpty()) runSnippet(targets.snippet, hostIds)
    }

    // The execution switch picks all hosts or none; the run button reports the pick.
    override fun onSelectionChanged(newValue: Boolean, hostIds: ArrayList<Int>) = Unit
}

/** Runs the snippet on the hosts off the main thread, then tells how it went on each. */
private fun SshNavigationDrawerActivity.runSnippet(snippet: SnippetItem, hostIds: List<Int>) {
    val main = Handler(Looper.getMainLooper())
    thread(isDaemon = true) {
        val repository = AppComponents.getInstance().hostDBRepository
        val targets = hostIds.mapNotNull { repository.getHostById(it.toLong()) }.map { host ->
            val identity = host.sshProperties?.identity
            val key = identity?.sshKeyId?.let { AppComponents.getInstance().sshKeyDBAdapter.getItemByLocalId(it) }
            SessionManager.Target(
                host.hostId, host.title, host.host, host.sshProperties?.port ?: 22, identity?.username.orEmpty(),
                identity?.password?.takeIf { it.isNotEmpty() }, key?.privateKey, key?.passphrase?.takeIf { it.isNotEmpty() },
                key?.isBiometric == true
            )
        }
        val outcomes = SessionManager.getInstance().runScript(targets, snippet.script) { approveKey(main, it) }
        val text = outcomes.joinToString("\n") {
            getString(if (it.isSuccess) R.string.snippet_run_done else R.string.snippet_run_failed, snippet.title, it.target.title)
        }
        main.post { Toast.makeText(this, text, Toast.LENGTH_LONG).show() }
    }
}

/**
 * Asks the biometric prompt to approve a biometric key's [signer], as the connection wizard does;
 * the worker waits for the answer. An error or Cancel refuses the key.
 */
private fun SshNavigationDrawerActivity.approveKey(main: Handler, signer: Signature): Boolean {
    val answer = CompletableFuture<Boolean>()
    main.post {
        val info = BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.app_name))
            .setNegativeButtonText(getString(android.R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG).build()
        BiometricPrompt(this, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                answer.complete(false)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                answer.complete(true)
            }
        }).authenticate(info, BiometricPrompt.CryptoObject(signer))
    }
    return answer.get()
}
